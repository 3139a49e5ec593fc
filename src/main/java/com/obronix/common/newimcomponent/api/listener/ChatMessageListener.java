package com.obronix.common.newimcomponent.api.listener;

import java.util.List;

/**
 * Receives a page of a conversation's messages, oldest first.
 */
public interface ChatMessageListener<T> {
    void onSuccess(List<T> messages, boolean hasMore);

    void onFailed(int errorCode, String errorMessage);
}
