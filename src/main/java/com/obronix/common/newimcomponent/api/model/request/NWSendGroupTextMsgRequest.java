/*
 * Builds the request for NvwaImService.sendGroupTextMessage by chaining setters, each of which
 * fills one field of a single request.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;

/**
 * A text message to a group.
 */
public class NWSendGroupTextMsgRequest {
    public String content;
    public long targetId;
    public UserInfoEntity senderInfo;
    public Object extra;

    public static class Builder {
        private final NWSendGroupTextMsgRequest request = new NWSendGroupTextMsgRequest();

        public Builder content(String content) {
            request.content = content;
            return this;
        }

        /**
         * The group id lands in targetId, matching how NWChatMessageEntity names a group
         * conversation's id.
         */
        public Builder targetId(long groupId) {
            request.targetId = groupId;
            return this;
        }

        public Builder senderInfo(long uid, String nick, String portrait) {
            request.senderInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        public Builder extra(Object extra) {
            request.extra = extra;
            return this;
        }

        /**
         * Returns the builder's own request, not a copy, so a later setter call changes it too.
         */
        public NWSendGroupTextMsgRequest build() {
            return request;
        }
    }
}
