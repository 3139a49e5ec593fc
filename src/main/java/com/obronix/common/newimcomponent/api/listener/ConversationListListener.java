/*
 * Carries the conversations fetched by getConversationList or getConversationHistoryList in
 * NvwaImService, or their failure code and message.
 */
package com.obronix.common.newimcomponent.api.listener;

import java.util.List;

/**
 * Receives a list of conversations.
 */
public interface ConversationListListener<T> {
    void onSuccess(List<T> conversationList, boolean hasMore);

    void onFailed(int errorCode, String errorMessage);
}
