/*
 * Fans messages from one upstream registration out to many local listeners. Callers add listeners
 * through registerConnection, which also registers the single forwarder with the connection
 * interface held by ConnImplManager. Messages that reach the forwarder go through dispatchMessage
 * to every stored listener.
 */
package com.obronix.common.newconnection.impl;

import androidx.annotation.NonNull;

import com.obronix.common.newconnection.api.ConnImplManager;
import com.obronix.common.newconnection.api.ConnectionInterface;
import com.obronix.common.newconnection.api.entity.MsgItemResEntity;
import com.obronix.common.newconnection.api.listener.ConnMsgListener;

import java.util.ArrayList;

/**
 * description：自定义长连接接口的实现类。
 */
public class ConnectionInterfaceImpl implements ConnectionInterface {
    /**
     * Plain ArrayList with no synchronization; adding the same listener twice delivers each
     * message to it twice.
     */
    protected ArrayList<ConnMsgListener> listeners=new ArrayList<>();
    private ListenerForwarder forwarder = new ListenerForwarder();

    private void clearListeners() {
        listeners.clear();
    }

    public ListenerForwarder getForwarder() {
        return forwarder;
    }

    /**
     * 代理类，通过该实例统一向定制长连接注册，并将回调分发给所有监听者。
     */
    public class ListenerForwarder implements ConnMsgListener {

        @Override
        public void onHandleMessage(String cmdSource, @NonNull MsgItemResEntity msg) {
            dispatchMessage(cmdSource, msg);
        }

    }

    @Override
    public void registerConnection(ConnMsgListener connMsgListener) {
        listeners.add(connMsgListener);
        // The same forwarder instance is registered again on every call, so how repeated
        // registrations behave depends on the interface that ConnImplManager returns.
        ConnImplManager.getInstance().getConnectionInterface().registerConnection(forwarder);

    }


    protected void dispatchMessage(String cmdSource, MsgItemResEntity msg){
        for (ConnMsgListener listener:listeners){
            // Listeners are called in the order they were added, and each receives an empty string
            // as command source instead of the incoming cmdSource.
            listener.onHandleMessage("",msg);
        }
    }
}
