/*
 * Logs each connection lifecycle and traffic callback under a fixed tag, so that connection
 * activity is visible when no other listener is supplied. Each method builds one message from its
 * arguments and writes it at error level with an empty argument array. It holds no state, so one
 * instance can be shared or replaced freely.
 */
package com.obronix.common.newconnection.impl;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.address.ConnectInfo;
import com.quavatro.ingkee.logger.Logger;
import com.obronix.common.baselibcomponent.utils.GsonManager;

/**
 * Package-private, so code outside this package reaches it only through the fallback in the
 * connection service's setup.
 */
class ConnStateLogger implements ConnectionListener {
    private static final String TAG = "ConnStateObserver";

    @Override
    public void onStop() {
        Logger.e(TAG, "onStop", new Object[0]);
    }

    @Override
    public void onStart() {
        Logger.e(TAG, "onStart", new Object[0]);
    }

    @Override
    public void onConnecting(ConnectInfo connectInfo, long totalCost) {
        Logger.e(TAG, "onConnecting--->addr:" + connectInfo + "--->cost:" + totalCost, new Object[0]);
    }

    @Override
    public void onChannelInActive() {
        Logger.e(TAG, "onChannelInActive", new Object[0]);
    }

    @Override
    public void onConnectFailed(Throwable cause, long totalCost) {
        // Only the cause's message text is logged, not its stack trace; a cause with no message
        // prints as "null".
        Logger.e(TAG, "onConnectFailed--->cause:" + cause.getMessage() + "--->cost:" + totalCost, new Object[0]);
    }

    @Override
    public void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
        Logger.e(TAG, "onConnectSuccess--->addr:" + connectInfo.toString() + "--->cost:" + totalCost, new Object[0]);
    }

    public void onConnectCanceled(ConnectInfo connectInfo, long totalCost) {
        Logger.e(TAG, "onConnectCanceled--->addr:" + connectInfo.toString() + "--->cost:" + totalCost, new Object[0]);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        Logger.e(TAG, "onExceptionCaught--->cause:" + cause.getMessage(), new Object[0]);
    }

    @Override
    public void onRead(ConnMessage msg) {
        Logger.e(TAG, "onRead--->msg:" + msg.toString(), new Object[0]);
    }

    @Override
    public void onUserEvent(Object evt) {
        // The event is serialized to JSON with the shared Gson instance rather than printed with
        // toString, so its fields show in the log.
        Logger.e(TAG, "onUserEvent--->event:" + GsonManager.getInstance().toJson(evt), new Object[0]);
    }
}
