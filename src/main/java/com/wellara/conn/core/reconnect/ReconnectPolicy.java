package com.wellara.conn.core.reconnect;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;

/**
 * 重连策略：决定何时再次连接。作为监听者挂在连接上。
 */
public abstract class ReconnectPolicy implements ConnectionListener {
    protected Connection connection;

    public void attach(Connection connection) {
        this.connection = connection;
        connection.addListener(this);
    }

    /**
     * Arranges one later connect; at most one is pending at a time.
     */
    public abstract void schedule(String reason);
}
