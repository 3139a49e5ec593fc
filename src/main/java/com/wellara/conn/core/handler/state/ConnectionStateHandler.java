/*
 * Follows one connect attempt from TCP connect through login and decides its outcome. onConnecting
 * records the target and the time spent so far. onUserEvent reconnects on a failed HandshakeResult
 * or LoginResult. On a successful login it reports the connection with its total cost and starts
 * the heartbeat. Losing the channel at any stage also reconnects.
 */
package com.wellara.conn.core.handler.state;

import android.os.SystemClock;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.handler.handshake.HandshakeResult;
import com.wellara.conn.core.handler.heartbeat.LoginResult;

/**
 * 连接状态：TCP 连上后等握手和登录，登录成功才算连接成功并开始心跳；
 * 握手或登录失败、通道断开都交给重连策略。
 */
public class ConnectionStateHandler implements ConnectionListener {
    private final Connection connection;
    /**
     * Written in onConnecting and read when the login result arrives.
     */
    private volatile ConnectInfo connectingInfo;
    private volatile long connectCost;
    private volatile long connectedAt;

    public ConnectionStateHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onConnecting(ConnectInfo connectInfo, long totalCost) {
        connectingInfo = connectInfo;
        connectCost = totalCost;
        // Starts the clock for the handshake and login phase; elapsedRealtime is not moved by
        // changes to the wall clock.
        connectedAt = SystemClock.elapsedRealtime();
    }

    @Override
    public void onUserEvent(Object event) {
        // A successful handshake needs no action here; only its failure is handled.
        if (event instanceof HandshakeResult && !((HandshakeResult) event).success) {
            connection.reconnect("handshake failed");
        } else if (event instanceof LoginResult) {
            if (((LoginResult) event).success) {
                // Total cost adds the phase after TCP connect: 300 ms reported to onConnecting
                // plus a login 200 ms later gives 500.
                connection.onConnected(connectingInfo, connectCost + SystemClock.elapsedRealtime() - connectedAt);
                connection.startHeartbeat();
            } else {
                connection.reconnect("login failed");
            }
        }
    }

    @Override
    public void onChannelInActive() {
        connection.reconnect("channel inactive");
    }
}
