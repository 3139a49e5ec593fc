/*
 * Receives downstream long-connection payloads and hands each message inside them to the
 * registered IM listeners. One lazily created singleton owns a single observer, and
 * registerObserver and unregisterObserver attach it to and detach it from the NewConnectionService
 * found in ServiceCenter. When the connection service delivers an object, the observer walks its
 * "ms" array, takes each entry's "tp" type string and "bd" body object, and calls every listener
 * in the order it was added. Listeners live in a plain list that rejects duplicates on add.
 */
package com.obronix.common.newimcomponent.net;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.wellara.conn.core.datacenter.MsgDataCenterObserver;
import com.wellara.core.framework.ServiceCenter;
import com.obronix.common.newconnection.api.NewConnectionService;
import com.obronix.common.newimcomponent.api.listener.ImLongConnectionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 长连接消息分发中心
 */
public class ImLongConnectionDispatcher {
    /**
     * The same observer object is used for both register and unregister, so the connection service
     * can match it when detaching.
     */
    private MsgObserver msgObserver;
    /**
     * Makes register and unregister idempotent: a second call to either one does nothing.
     */
    private boolean registered;
    private List<ImLongConnectionListener> listeners;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation ensures only one is created.
     */
    private static class SingletonHolder {
        private static final ImLongConnectionDispatcher INSTANCE = new ImLongConnectionDispatcher();
    }

    public static ImLongConnectionDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ImLongConnectionDispatcher() {
        msgObserver = new MsgObserver();
        registered = false;
        listeners = new ArrayList<>();
    }

    /**
     * Looks up the connection service on each call, but only attaches the observer when it is not
     * already registered.
     */
    public void registerObserver() {
        if (!registered) {
            NewConnectionService connectionService = ServiceCenter.getInstance().getService(NewConnectionService.class);
            connectionService.registerMsgDataCenterObserver(msgObserver);
            registered = true;
        }
    }

    public void unregisterObserver() {
        if (registered) {
            NewConnectionService connectionService = ServiceCenter.getInstance().getService(NewConnectionService.class);
            connectionService.unregisterMsgDataCenterObserver(msgObserver);
            registered = false;
        }
    }

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public void removeListener(ImLongConnectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Uses equals to check for an existing entry, so each listener is called at most once per
     * message.
     */
    public void addListener(ImLongConnectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Logs the message, then calls the listeners in the order they were added. bd is null when the
     * entry has no object under "bd".
     */
    private void dispatchMessage(@NonNull String tp, @Nullable JSONObject bd) {
        Log.d("ImLongConnection", "IM 收到的下行消息： " + "tp：" + tp + "    bd: " + bd + "   时间：" + System.currentTimeMillis());
        for (ImLongConnectionListener listener : listeners) {
            listener.onNewMsg(tp, bd);
        }
    }

    private class MsgObserver implements MsgDataCenterObserver {

        @Override
        public void onNewMsg(JSONObject obj) {
            // A payload with no "ms" array is ignored as a whole.
            JSONArray jsonArray = obj.optJSONArray("ms");
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject msgObj = jsonArray.optJSONObject(i);
                // Entries that are not objects are skipped and the rest are still handled. For
                // example, ms = [{"tp":"im.n.new_msg","bd":{}}, 5] dispatches the first entry and
                // skips 5.
                if (msgObj == null) {
                    continue;
                }
                String tp = msgObj.optString("tp");
                JSONObject bd = msgObj.optJSONObject("bd");
                if (tp == null) {
                    continue;
                }
                dispatchMessage(tp, bd);
            }
        }
    }
}
