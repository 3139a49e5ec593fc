/*
 * Owns the single current long connection and replaces it when the user changes. For the same uid,
 * start calls connect again on the existing connection. Otherwise it shuts the old one down and
 * builds a new HandshakeConnection with its own ChannelManager and the given listeners; stop shuts
 * the connection down and forgets it.
 */
package com.wellara.conn.connection;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.channel.ChannelManager;
import com.wellara.conn.core.uint.UserInfo;

/**
 * 持有当前用户的长连接
 */
public class ConnectionManager {
    /**
     * Volatile, so getConnection sees the latest value without taking the lock that start and stop
     * hold.
     */
    private volatile HandshakeConnection connection;

    /**
     * @return 当前连接，未启动或已停止时为 null
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Opens a connection for the user, replacing one that belongs to another uid. Null listeners
     * are skipped.
     */
    public synchronized void start(UserInfo userInfo, ConnectionListener... listeners) {
        // For the same uid the existing connection is reused, and the listeners passed to this
        // call are not added.
        if (connection != null && connection.getUserInfo().uid.equals(userInfo.uid)) {
            connection.connect("start");
            return;
        }
        stop();
        final HandshakeConnection created = new HandshakeConnection(userInfo);
        created.setChannelManager(new ChannelManager());
        for (ConnectionListener listener : listeners) {
            if (listener != null) {
                created.addListener(listener);
            }
        }
        // Published before connecting, so getConnection already returns it while the connect is
        // running.
        connection = created;
        created.connect("start");
    }

    public synchronized void stop() {
        if (connection != null) {
            connection.shutdown();
            connection = null;
        }
    }
}
