/*
 * Builds the request for NvwaImService.resendGroupMsg from a message that failed, the sender's
 * info and an optional extra. Each builder setter writes straight into one request object and
 * returns the builder, so calls chain in any order.
 */
package com.obronix.common.newimcomponent.api.model.request;

import com.obronix.common.baselibcomponent.model.UserInfoEntity;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;

/**
 * Sends a failed group message again; its content, group and client id come from msgEntity.
 */
public class NWResendGroupMsgRequest<T extends NWChatMessageEntity<?>> {
    public T msgEntity;
    public UserInfoEntity senderInfo;
    public Object extra;

    public static class Builder<T extends NWChatMessageEntity<?>> {
        private final NWResendGroupMsgRequest<T> request = new NWResendGroupMsgRequest<>();

        public Builder<T> msgEntity(T msgEntity) {
            request.msgEntity = msgEntity;
            return this;
        }

        public Builder<T> senderInfo(long uid, String nick, String portrait) {
            request.senderInfo = UserInfos.of(uid, nick, portrait);
            return this;
        }

        public Builder<T> extra(Object extra) {
            request.extra = extra;
            return this;
        }

        /**
         * Returns the builder's own request rather than a copy, so a later setter call also
         * changes a request already built.
         */
        public NWResendGroupMsgRequest<T> build() {
            return request;
        }
    }
}
