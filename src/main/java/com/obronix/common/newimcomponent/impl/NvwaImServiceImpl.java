/*
 * Forwards every NvwaImService call to the ImSessionManager singleton. The chat calls go through
 * its field named connectionMonitor, and the conversation-list, deletion, read and count calls go
 * through its field named heartbeat. Login, logout and connection listeners go to the singleton
 * itself. Nothing is cached here: each call looks up the singleton and its field again, and
 * results reach the caller only through the listener passed in. The only state held is a static
 * flag shared by all instances, which login sets.
 */
package com.obronix.common.newimcomponent.impl;

import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.NvwaImService;
import com.obronix.common.newimcomponent.api.listener.ChatMessageListener;
import com.obronix.common.newimcomponent.api.listener.CommonListener;
import com.obronix.common.newimcomponent.api.listener.ConversationListListener;
import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;
import com.obronix.common.newimcomponent.api.listener.OnNewChatMessageListener;
import com.obronix.common.newimcomponent.api.listener.SendMsgListener;
import com.obronix.common.newimcomponent.api.listener.TotalUnreadCountChangeListener;
import com.obronix.common.newimcomponent.api.model.NWChatMessageEntity;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspMarkConversationReadEntity;
import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity;
import com.obronix.common.newimcomponent.api.model.request.NWChatMessageRequest;
import com.obronix.common.newimcomponent.api.model.request.NWConversationListRequest;
import com.obronix.common.newimcomponent.api.model.request.NWDeleteConversationRequest;
import com.obronix.common.newimcomponent.api.model.request.NWInsertMessageRequest;
import com.obronix.common.newimcomponent.api.model.request.NWMarkConversationReadRequest;
import com.obronix.common.newimcomponent.api.model.request.NWResendGroupMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWResendPrivateMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupImageMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupTextMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateImageMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateTextMsgRequest;
import com.obronix.common.newimcomponent.api.model.request.NWTotalUnreadCountRequest;
import com.obronix.common.newimcomponent.conversation.ChatMessageManager;
import com.obronix.common.newimcomponent.conversation.ConversationManager;
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

/**
 * NvwaImService over the session's managers: ChatMessageManager for the open conversation,
 * ConversationManager for the list and the counts.
 */
public class NvwaImServiceImpl implements NvwaImService {
    /**
     * Static, so it is shared by every instance and lasts for the process; login sets it and
     * nothing here clears it, logout included.
     */
    private static boolean listening;

    /**
     * The lookup runs on each call rather than being stored, so a call always reaches the object
     * the session holds at that moment.
     */
    private static ChatMessageManager chat() {
        return ImSessionManager.getInstance().connectionMonitor;
    }

    /**
     * Follows the same lookup-per-call rule as chat(), for the list, deletion, read-marking and
     * unread-count calls.
     */
    private static ConversationManager conversations() {
        return ImSessionManager.getInstance().heartbeat;
    }

    /**
     * The session's push listeners are added at the first login only, as the dispatcher and the
     * session keep them for the life of the process.
     */
    @Override
    public void login(long uid, Object userData) {
        // connect runs on every login, not only the first, with the given uid and userData passed
        // through unchanged.
        ImSessionManager.getInstance().connect(uid, userData);
        // The flag makes release() run at the first login of the process only, so a login after
        // logout skips the call. The flag is set before the call, so it stays set even if
        // release() throws.
        if (!listening) {
            listening = true;
            ImSessionManager.getInstance().release();
        }
    }

    @Override
    public void logout() {
        // Leaves the static flag as it is, so the next login connects without repeating the
        // first-login step.
        ImSessionManager.getInstance().logout();
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void setupChat(long targetId, int conversationType, Class<T> clazz,
                                                             OnNewChatMessageListener<T> listener) {
        // The Class token and listener pass through unchanged; the T picked here is the type the
        // listener is declared for.
        chat().setup(targetId, conversationType, clazz, listener);
    }

    @Override
    public void resetChat() {
        chat().reset();
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void loadLocalMessages(NWChatMessageRequest request, Class<T> clazz,
                                                                     ChatMessageListener<T> listener) {
        // Local and older loads take the same request type and differ only in the manager method
        // they reach.
        chat().loadLocalMessages(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void loadOlderMessages(NWChatMessageRequest request, Class<T> clazz,
                                                                     ChatMessageListener<T> listener) {
        chat().loadOlderMessages(request, clazz, listener);
    }

    @Override
    public <C extends BaseMessageContent, T extends NWChatMessageEntity<?>> void insertMessage(NWInsertMessageRequest<C> request,
                                                                                                Class<T> clazz, CommonListener<T> listener) {
        // C types the content carried by the request and T the message the listener gets; the two
        // type parameters are independent.
        chat().insertMessage(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void sendPrivateTextMessage(NWSendPrivateTextMsgRequest request, Class<T> clazz,
                                                                          SendMsgListener<T> listener) {
        // Each of the four send methods maps one-to-one to a manager method chosen by conversation
        // kind (private or group) and content (text or image).
        chat().sendPrivateText(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void sendPrivateImageMessage(NWSendPrivateImageMsgRequest request, Class<T> clazz,
                                                                           SendMsgListener<T> listener) {
        chat().sendPrivateImage(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void sendGroupTextMessage(NWSendGroupTextMsgRequest request, Class<T> clazz,
                                                                        SendMsgListener<T> listener) {
        chat().sendGroupText(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void sendGroupImageMessage(NWSendGroupImageMsgRequest request, Class<T> clazz,
                                                                         SendMsgListener<T> listener) {
        chat().sendGroupImage(request, clazz, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void resendPrivateMsg(NWResendPrivateMsgRequest<T> request, SendMsgListener<T> listener) {
        // Resend takes no Class token, because the request's own type parameter fixes the T the
        // listener receives.
        chat().resendPrivateMessage(request, listener);
    }

    @Override
    public <T extends NWChatMessageEntity<?>> void resendGroupMsg(NWResendGroupMsgRequest<T> request, SendMsgListener<T> listener) {
        chat().resendGroupMessage(request, listener);
    }

    @Override
    public <T extends NWConversationEntity> void getConversationList(NWConversationListRequest request, Class<T> clazz,
                                                                     ConversationListListener<T> listener) {
        // The current list and the history list share a request type but go to separate manager
        // methods.
        conversations().getConversationList(request, clazz, listener);
    }

    @Override
    public <T extends NWConversationEntity> void getConversationHistoryList(NWConversationListRequest request, Class<T> clazz,
                                                                            ConversationListListener<T> listener) {
        conversations().getConversationHistoryList(request, clazz, listener);
    }

    @Override
    public <T extends NWRspDeleteConversationEntity<?>> void deleteConversation(NWDeleteConversationRequest request, Class<T> clazz,
                                                                               CommonListener<T> listener) {
        conversations().deleteConversation(request, clazz, listener);
    }

    @Override
    public <T extends NWRspMarkConversationReadEntity<?>> void markConversationMessageRead(NWMarkConversationReadRequest request,
                                                                                          Class<T> clazz, CommonListener<T> listener) {
        // Unlike the calls around it, this goes to the manager's generic sendRequest, with the
        // mark-read request passed as it is.
        conversations().sendRequest(request, clazz, listener);
    }

    @Override
    public <T extends NWRspTotalUnReadCountEntity<?>> void getTotalUnreadCount(NWTotalUnreadCountRequest request, Class<T> clazz,
                                                                              CommonListener<T> listener) {
        // A one-off query answered through the CommonListener, separate from the listener
        // registered below.
        conversations().getTotalUnreadCount(request, clazz, listener);
    }

    @Override
    public void registerTotalUnReadCountListener(TotalUnreadCountChangeListener listener) {
        conversations().registerTotalUnreadCountListener(listener);
    }

    @Override
    public void unRegisterTotalUnReadCountListener(TotalUnreadCountChangeListener listener) {
        conversations().unregisterTotalUnreadCountListener(listener);
    }

    @Override
    public void registerLongConnectionListener(ImLongConnectionListener listener) {
        // Connection listeners go to the session manager itself, not to either of the two managers
        // above.
        ImSessionManager.getInstance().addConnectionListener(listener);
    }

    @Override
    public void unRegisterImLongConnectionListener(ImLongConnectionListener listener) {
        ImSessionManager.getInstance().removeConnectionListener(listener);
    }
}
