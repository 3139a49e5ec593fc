/*
 * Builds the request for NvwaImService.sendGroupImageMessage by chaining setters, each of which
 * fills one field of a single request.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;

/**
 * An image message to a group; fileUri names the local image (a file path or content URI).
 */
public class NWSendGroupImageMsgRequest {
    public String fileUri;
    public long targetId;
    public UserInfoEntity senderInfo;
    public Object extra;

    public static class Builder {
        private final NWSendGroupImageMsgRequest request = new NWSendGroupImageMsgRequest();

        public Builder fileUri(String fileUri) {
            request.fileUri = fileUri;
            return this;
        }

        /**
         * Takes the group id and stores it as targetId, the name NWChatMessageEntity uses for a
         * group conversation's group id.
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
         * Returns the same request every time, so setting fields after build changes the request
         * that was already returned.
         */
        public NWSendGroupImageMsgRequest build() {
            return request;
        }
    }
}
