/*
 * Builds the request for NvwaImService.resendPrivateMsg: the failed message, the sender's and
 * receiver's info, and an optional extra. Each setter writes directly into a single request object
 * and returns the builder, so calls chain in any order and a second call to the same setter
 * replaces the earlier value.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;

/**
 * Sends a failed private message again; its content, target and client id come from msgEntity.
 */
public class NWResendPrivateMsgRequest<T extends NWChatMessageEntity<?>> {
    public T msgEntity;
    public UserInfoEntity senderInfo;
    public UserInfoEntity receiverInfo;
    public Object extra;

    public static class Builder<T extends NWChatMessageEntity<?>> {
        private final NWResendPrivateMsgRequest<T> request = new NWResendPrivateMsgRequest<>();

        public Builder<T> msgEntity(T msgEntity) {
            request.msgEntity = msgEntity;
            return this;
        }

        /**
         * The three values are combined by UserInfos.of into the one UserInfoEntity stored on the
         * request.
         */
        public Builder<T> senderInfo(long uid, String nick, String portrait) {
            request.senderInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        public Builder<T> receiverInfo(long uid, String nick, String portrait) {
            request.receiverInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        public Builder<T> extra(Object extra) {
            request.extra = extra;
            return this;
        }

        /**
         * Hands out the builder's own request, not a copy, so setter calls made after build still
         * change it.
         */
        public NWResendPrivateMsgRequest<T> build() {
            return request;
        }
    }
}
