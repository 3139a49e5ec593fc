package com.obronix.common.newimcomponent.conversation;

import androidx.annotation.Nullable;

import com.obronix.common.network.api.RspNvwaDefault;
import com.obronix.common.newimcomponent.ImSessionManager;
import com.obronix.common.newimcomponent.api.listener.CommonListener;
import com.obronix.common.newimcomponent.api.listener.ConversationListListener;
import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;
import com.obronix.common.newimcomponent.api.listener.TotalUnreadCountChangeListener;
import com.obronix.common.newimcomponent.api.model.NWConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspDeleteConversationEntity;
import com.obronix.common.newimcomponent.api.model.NWRspMarkConversationReadEntity;
import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity;
import com.obronix.common.newimcomponent.api.model.request.NWConversationListRequest;
import com.obronix.common.newimcomponent.api.model.request.NWDeleteConversationRequest;
import com.obronix.common.newimcomponent.api.model.request.NWMarkConversationReadRequest;
import com.obronix.common.newimcomponent.api.model.request.NWTotalUnreadCountRequest;
import com.obronix.common.newimcomponent.db.ChatDbManager;
import com.obronix.common.newimcomponent.db.table.ConversationTableEntity;
import com.obronix.common.newimcomponent.domain.entity.RspConversationListEntity;
import com.obronix.common.newimcomponent.message.codec.MessageEntityUtils;
import com.obronix.common.newimcomponent.net.ConversationNetHelper;
import com.obronix.common.newimcomponent.net.ErrorCodes;
import com.obronix.common.newimcomponent.net.ImLongConnectionDispatcher;
import com.obronix.common.newimcomponent.net.ImMessageTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The conversation list (kept in the chat database), read marks, deletes and the total unread
 * count, whose listeners hear it each time it is fetched: after a send, a read mark, a delete and
 * each new message pushed. Results arrive on the main thread.
 */
public class ConversationManager {
    private final List<TotalUnreadCountChangeListener> unreadCountListeners = new CopyOnWriteArrayList<>();
    private final ImLongConnectionListener newMessageListener = (msgType, msg) -> {
        if (ImMessageTypes.NEW_MSG.equals(msgType)) {
            release();
        }
    };

    /**
     * Follows the pushed messages; starting twice listens once.
     */
    public void start() {
        ImLongConnectionDispatcher.getInstance().addListener(newMessageListener);
    }

    /**
     * Fetches the total unread count anew for the listeners, once the session's messages changed.
     */
    public void release() {
        getTotalUnreadCount(null, NWRspTotalUnReadCountEntity.class, null);
    }

    public void registerTotalUnreadCountListener(TotalUnreadCountChangeListener listener) {
        unreadCountListeners.add(listener);
    }

    public void unregisterTotalUnreadCountListener(TotalUnreadCountChangeListener listener) {
        unreadCountListeners.remove(listener);
    }

    public <T extends NWRspTotalUnReadCountEntity<?>> void getTotalUnreadCount(@Nullable NWTotalUnreadCountRequest request,
                                                                              Class<T> clazz, @Nullable CommonListener<T> listener) {
        call(ConversationNetHelper.getTotalUnreadCount(request, clazz), listener, count -> {
            for (TotalUnreadCountChangeListener unreadCountListener : unreadCountListeners) {
                unreadCountListener.onTotalUnreadCountChange(count.unreadCount);
            }
        });
    }

    /**
     * Marks the conversation read on the server; clazz may be null when the caller wants no
     * answer.
     */
    @SuppressWarnings("unchecked")
    public <T extends NWRspMarkConversationReadEntity<?>> void sendRequest(NWMarkConversationReadRequest request,
                                                                          @Nullable Class<T> clazz, @Nullable CommonListener<T> listener) {
        Class<T> type = clazz != null ? clazz : (Class<T>) (Class<?>) NWRspMarkConversationReadEntity.class;
        call(ConversationNetHelper.markConversationRead(request, type), listener, read -> release());
    }

    public <T extends NWRspDeleteConversationEntity<?>> void deleteConversation(NWDeleteConversationRequest request,
                                                                               Class<T> clazz, CommonListener<T> listener) {
        call(ConversationNetHelper.deleteConversation(request, clazz), listener, deleted -> {
            ChatDbManager.getInstance().deleteConversation(ImSessionManager.getInstance().getUserId(),
                    request.targetId, request.conversationType);
            release();
        });
    }

    /**
     * Fetches the first screen of conversations, or those changed since the newest one stored,
     * stores them and delivers every stored conversation, the last updated first.
     */
    public <T extends NWConversationEntity> void getConversationList(NWConversationListRequest request, Class<T> clazz,
                                                                     ConversationListListener<T> listener) {
        long newest = ChatDbManager.getInstance().getConversationVersionId(ImSessionManager.getInstance().getUserId(), true);
        loadConversations(newest == 0 ? ConversationNetHelper.getFirstScreenConversations(request.extra)
                : ConversationNetHelper.getNewConversations(newest, request.extra), true, clazz, listener);
    }

    /**
     * Fetches and delivers the page of conversations older than those stored.
     */
    public <T extends NWConversationEntity> void getConversationHistoryList(NWConversationListRequest request, Class<T> clazz,
                                                                            ConversationListListener<T> listener) {
        long oldest = ChatDbManager.getInstance().getConversationVersionId(ImSessionManager.getInstance().getUserId(), false);
        loadConversations(ConversationNetHelper.getConversationHistory(oldest, request.extra), false, clazz, listener);
    }

    private <T extends NWConversationEntity> void loadConversations(Observable<RspNvwaDefault<RspConversationListEntity>> request,
                                                                    boolean wholeList, Class<T> clazz,
                                                                    ConversationListListener<T> listener) {
        call(request, new CommonListener<RspConversationListEntity>() {
            @Override
            public void onSuccess(RspConversationListEntity page) {
                List<ConversationTableEntity> rows = MessageEntityUtils.toConversationTables(page.conversations);
                ChatDbManager.getInstance().saveConversations(rows);
                List<String> conversations = new ArrayList<>();
                if (wholeList) {
                    conversations = ChatDbManager.getInstance().queryConversations(ImSessionManager.getInstance().getUserId());
                } else {
                    for (ConversationTableEntity row : rows) {
                        conversations.add(row.originDataString);
                    }
                }
                listener.onSuccess(MessageEntityUtils.fromConversationJsons(conversations, clazz), page.hasMore);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.onFailed(errorCode, errorMsg);
            }
        }, null);
    }

    /**
     * Delivers the answer's data on the main thread, after onResult; a refused request or one
     * without data fails.
     */
    private <T> void call(Observable<RspNvwaDefault<T>> request, @Nullable CommonListener<T> listener,
                          @Nullable Action1<T> onResult) {
        request.observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            T result = response.getResultEntity();
            if (response.isSuccess && result != null) {
                if (onResult != null) {
                    onResult.call(result);
                }
                if (listener != null) {
                    listener.onSuccess(result);
                }
            } else if (listener != null) {
                String message = response.getErrorMessage();
                listener.onFailed(response.isSuccess ? ErrorCodes.UNKNOWN_ERROR : response.getErrorCode(),
                        message == null ? "" : message);
            }
        }, throwable -> {
            if (listener != null) {
                listener.onFailed(ErrorCodes.UNKNOWN_ERROR, String.valueOf(throwable.getMessage()));
            }
        });
    }
}
