package com.obronix.common.newconnection.api;

import com.wellara.conn.adapter.support.AdapterManager;
import com.wellara.conn.connection.Connection;

import sdk.core.connection.ConnClient;

/**
 * Applies a changed connection config (e.g. after the environment was switched): the user and
 * token set here and the address in ConnConfig.
 */
public class NewConnConfigRefreshExecutor {
    private static final NewConnConfigRefreshExecutor INSTANCE = new NewConnConfigRefreshExecutor();
    private long uid;
    private String token;

    public static NewConnConfigRefreshExecutor getInstance() {
        return INSTANCE;
    }

    public void setConnData(long uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    /**
     * A running connection connects again with the new config.
     */
    public void startRefreshConfig() {
        AdapterManager.getInstance().init(null, token, uid);
        Connection connection = ConnClient.getInstance().getConnectionManager().getConnection();
        if (connection != null) {
            connection.reconnect("config refreshed");
        }
    }
}
