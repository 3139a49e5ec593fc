package com.obronix.common.newconnection.api;

import com.obronix.common.newconnection.api.listener.ConnMsgListener;

/**
 * A long connection of the app's own that delivers its messages to listeners.
 */
public interface ConnectionInterface {
    void registerConnection(ConnMsgListener connMsgListener);
}
