package com.obronix.common.newconnection.api;

/**
 * Holds the app's own long connection, set by the part that provides it.
 */
public class ConnImplManager {
    private static final ConnImplManager INSTANCE = new ConnImplManager();
    private volatile ConnectionInterface connectionInterface;

    public static ConnImplManager getInstance() {
        return INSTANCE;
    }

    public void setConnectionInterface(ConnectionInterface connectionInterface) {
        this.connectionInterface = connectionInterface;
    }

    public ConnectionInterface getConnectionInterface() {
        return connectionInterface;
    }
}
