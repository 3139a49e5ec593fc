/*
 * Turns incoming downstream pushes into JSON and hands them to AdapterManager's observers on the
 * main thread. Every other kind or command is ignored, and a payload that does not parse as JSON
 * is logged and dropped.
 */
package com.wellara.conn.adapter.support;

import android.os.Handler;
import android.os.Looper;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.Constants;
import com.wellara.conn.core.protocol.MessageKind;
import com.wellara.conn.core.util.ConnLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把收到的业务推送转成 JSON，在主线程交给 AdapterManager 的观察者。
 */
public class ConnEventAdapter implements ConnectionListener {
    private static final String TAG = "ConnEventAdapter";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRead(ConnMessage message) {
        // The message must be of kind PUSH and carry the protocol package's DOWNSTREAM_MESSAGE
        // command; ACKs, replies and other commands return here.
        if (message.kind != MessageKind.PUSH || !Constants.DOWNSTREAM_MESSAGE.equals(message.command)) {
            return;
        }
        final JSONObject push;
        try {
            // Parsing stays on the calling thread, so a bad payload is caught before anything is
            // posted.
            push = new JSONObject(message.payload);
        } catch (JSONException e) {
            ConnLog.e(TAG, "push is not json: " + message.payload, e);
            return;
        }
        // Only the dispatch runs on the main looper, and every matching observer receives the same
        // JSONObject instance.
        mainHandler.post(() -> AdapterManager.getInstance().dispatch(push));
    }
}
