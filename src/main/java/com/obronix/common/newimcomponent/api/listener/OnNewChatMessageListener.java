package com.obronix.common.newimcomponent.api.listener;

import java.util.List;

/**
 * Receives messages that arrive in the open conversation.
 */
public interface OnNewChatMessageListener<T> {
    void onNewMessage(List<T> messages);
}
