/*
 * Builds the request for NvwaImService.sendPrivateTextMessage. There is no target id field, so
 * receiverInfo alone names the receiver.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;

/**
 * A text message to one user.
 */
public class NWSendPrivateTextMsgRequest {
    public String content;
    public UserInfoEntity receiverInfo;
    public UserInfoEntity senderInfo;
    public Object extra;

    public static class Builder {
        private final NWSendPrivateTextMsgRequest request = new NWSendPrivateTextMsgRequest();

        public Builder content(String content) {
            request.content = content;
            return this;
        }

        /**
         * UserInfos.of combines uid, nick and portrait into the request's UserInfoEntity.
         */
        public Builder receiverInfo(long uid, String nick, String portrait) {
            request.receiverInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        public Builder senderInfo(long uid, String nick, String portrait) {
            request.senderInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        /**
         * Returns the builder's own request; extra has no setter here and stays null unless it is
         * set on the returned object.
         */
        public NWSendPrivateTextMsgRequest build() {
            return request;
        }
    }
}
