/*
 * Immutable host and port of a connection target; toString gives "host:port" for logs.
 */
package com.wellara.conn.core.address;

/**
 * 连接地址
 */
public final class ConnectInfo {
    public final String host;
    public final int port;

    public ConnectInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
