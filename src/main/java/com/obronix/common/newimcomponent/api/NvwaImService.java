/*
 * Declares the IM service that the app drives through user, conversation and message calls, and
 * every result comes back through a listener instead of a return value. A session begins with
 * login, which GSImManager calls for a positive uid, and ends with logout. setupChat opens one
 * conversation, whose arriving messages go to its listener until resetChat. insertMessage stores
 * into that open conversation, so it needs setupChat first. Each generic call takes a Class so
 * that messages, conversations and answers are parsed into the app's own subclass of the NW
 * entity, and that is the class its listener receives.
 */
package com.obronix.common.newimcomponent.api;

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
import com.obronix.common.newimcomponent.net.model.BaseMessageContent;

/**
 * The IM service: the session, the open conversation's messages, sending, the conversation list
 * and unread counts. T is the app's own message or answer class.
 */
public interface NvwaImService {

    /**
     * Starts the IM session of the user; userData (the user's profile) goes into the messages
     * this device creates.
     */
    void login(long uid, Object userData);

    /**
     * Ends the session begun by login. GSImManager.login calls this instead of login whenever the
     * uid is 0 or negative, so a signed-out app reaches here and never logs in a user without an
     * id.
     */
    void logout();

    /**
     * Opens a conversation: its new messages, pushed or fetched, go to listener.
     */
    <T extends NWChatMessageEntity<?>> void setupChat(long targetId, int conversationType, Class<T> clazz,
                                                      OnNewChatMessageListener<T> listener);

    /** Closes the open conversation. */
    void resetChat();

    /**
     * The newest page of the conversation, local first (the server's first screen when there is
     * none), then newer messages from the server; marks the conversation read.
     */
    <T extends NWChatMessageEntity<?>> void loadLocalMessages(NWChatMessageRequest request, Class<T> clazz,
                                                              ChatMessageListener<T> listener);

    <T extends NWChatMessageEntity<?>> void loadOlderMessages(NWChatMessageRequest request, Class<T> clazz,
                                                              ChatMessageListener<T> listener);

    /** Stores a message of the app's own type in the open conversation without sending it. */
    <C extends BaseMessageContent, T extends NWChatMessageEntity<?>> void insertMessage(NWInsertMessageRequest<C> request,
                                                                                         Class<T> clazz, CommonListener<T> listener);

    <T extends NWChatMessageEntity<?>> void sendPrivateTextMessage(NWSendPrivateTextMsgRequest request, Class<T> clazz,
                                                                   SendMsgListener<T> listener);

    <T extends NWChatMessageEntity<?>> void sendPrivateImageMessage(NWSendPrivateImageMsgRequest request, Class<T> clazz,
                                                                    SendMsgListener<T> listener);

    <T extends NWChatMessageEntity<?>> void sendGroupTextMessage(NWSendGroupTextMsgRequest request, Class<T> clazz,
                                                                 SendMsgListener<T> listener);

    <T extends NWChatMessageEntity<?>> void sendGroupImageMessage(NWSendGroupImageMsgRequest request, Class<T> clazz,
                                                                  SendMsgListener<T> listener);

    <T extends NWChatMessageEntity<?>> void resendPrivateMsg(NWResendPrivateMsgRequest<T> request, SendMsgListener<T> listener);

    <T extends NWChatMessageEntity<?>> void resendGroupMsg(NWResendGroupMsgRequest<T> request, SendMsgListener<T> listener);

    <T extends NWConversationEntity> void getConversationList(NWConversationListRequest request, Class<T> clazz,
                                                              ConversationListListener<T> listener);

    <T extends NWConversationEntity> void getConversationHistoryList(NWConversationListRequest request, Class<T> clazz,
                                                                     ConversationListListener<T> listener);

    <T extends NWRspDeleteConversationEntity<?>> void deleteConversation(NWDeleteConversationRequest request, Class<T> clazz,
                                                                        CommonListener<T> listener);

    <T extends NWRspMarkConversationReadEntity<?>> void markConversationMessageRead(NWMarkConversationReadRequest request,
                                                                                   Class<T> clazz, CommonListener<T> listener);

    <T extends NWRspTotalUnReadCountEntity<?>> void getTotalUnreadCount(NWTotalUnreadCountRequest request, Class<T> clazz,
                                                                       CommonListener<T> listener);

    /**
     * Adds a listener for the total unread count over all conversations, which hears each newly
     * fetched value. getTotalUnreadCount also hands its single result to its own CommonListener.
     * Pair each registration with unRegisterTotalUnReadCountListener when the listener's owner
     * goes away.
     */
    void registerTotalUnReadCountListener(TotalUnreadCountChangeListener listener);

    /**
     * Removes a listener added by registerTotalUnReadCountListener; pass the same instance that
     * was registered.
     */
    void unRegisterTotalUnReadCountListener(TotalUnreadCountChangeListener listener);

    /** Hears every IM push of the long connection. */
    void registerLongConnectionListener(ImLongConnectionListener listener);

    /**
     * Removes a listener added by registerLongConnectionListener, even though this name carries an
     * extra Im. Pass the same instance that was registered so that it stops hearing pushes.
     */
    void unRegisterImLongConnectionListener(ImLongConnectionListener listener);
}
