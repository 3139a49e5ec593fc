/*
 * Builds the request for NvwaImService.sendPrivateImageMessage. The request has no target id
 * field, so the receiver is named only through receiverInfo.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;

/**
 * An image message to one user; fileUri names the local image (a file path or content URI).
 */
public class NWSendPrivateImageMsgRequest {
    public String fileUri;
    public UserInfoEntity receiverInfo;
    public UserInfoEntity senderInfo;
    public Object extra;

    public static class Builder {
        private final NWSendPrivateImageMsgRequest request = new NWSendPrivateImageMsgRequest();

        public Builder fileUri(String fileUri) {
            request.fileUri = fileUri;
            return this;
        }

        /**
         * UserInfos.of combines the receiver's uid, nick and portrait into the request's
         * UserInfoEntity.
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
         * set on the returned request's field.
         */
        public NWSendPrivateImageMsgRequest build() {
            return request;
        }
    }
}
