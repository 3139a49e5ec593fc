/*
 * Builds delete and mark-read requests for one conversation, identified by target id and
 * conversation type, and sends them through the service from ImServiceLocator. Each call wraps the
 * caller's listener in an anonymous one that passes onSuccess and onFailed on unchanged, with no
 * switch of thread.
 */
package com.melvabex.imbizcomponent.mapper;

import com.obronix.common.newimcomponent.ImServiceLocator;
import com.obronix.common.newimcomponent.api.listener.CommonListener;
import com.obronix.common.newimcomponent.api.model.request.NWDeleteConversationRequest;
import com.obronix.common.newimcomponent.api.model.request.NWMarkConversationReadRequest;
import com.melvabex.imbizcomponent.entity.GsDeleteConversationEntity;
import com.melvabex.imbizcomponent.entity.GsMarkConversationRead;

public class ConversationApi {
    /**
     * listener is only used inside the callbacks, so a null listener shows up later as a
     * NullPointerException inside the service callback, not at this call.
     */
    public static void deleteConversation(long targetId, int conversationType, CommonListener<GsDeleteConversationEntity> listener) {
        NWDeleteConversationRequest request = new NWDeleteConversationRequest();
        request.conversationType = conversationType;
        request.targetId = targetId;
        // The result class tells the service which type to hand to onSuccess. Failure code and
        // message are relayed exactly as received.
        ImServiceLocator.getImService().deleteConversation(request, GsDeleteConversationEntity.class, new CommonListener<GsDeleteConversationEntity>() {
            @Override
            public void onSuccess(GsDeleteConversationEntity gsDeleteConversationEntity) {
                listener.onSuccess(gsDeleteConversationEntity);
            }

            @Override
            public void onFailed(int i, String s) {
                listener.onFailed(i, s);
            }
        });
    }

    /**
     * Same relay pattern as deleteConversation; only the request type and result class differ.
     */
    public static void markConversationRead(long targetId, int conversationType, CommonListener<GsMarkConversationRead> listener) {
        NWMarkConversationReadRequest request = new NWMarkConversationReadRequest();
        request.targetId = targetId;
        request.conversationType = conversationType;
        ImServiceLocator.getImService().markConversationMessageRead(request, GsMarkConversationRead.class, new CommonListener<GsMarkConversationRead>() {
            @Override
            public void onSuccess(GsMarkConversationRead gsMarkConversationRead) {
                listener.onSuccess(gsMarkConversationRead);
            }

            @Override
            public void onFailed(int i, String s) {
                listener.onFailed(i, s);
            }
        });
    }
}
