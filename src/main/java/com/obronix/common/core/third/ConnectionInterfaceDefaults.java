/*
 * Wraps a raw send so that a reply reporting a server-side error reaches the caller as a failure;
 * a null callback drops both outcomes.
 */
package com.obronix.common.core.third;

import androidx.annotation.Nullable;

import com.wellara.conn.send.request.SendCallback;

import org.json.JSONObject;

public final class ConnectionInterfaceDefaults {
    public static void send(ConnectionInterface connInterface, JSONObject json, final SendCallback callback) {
        connInterface.sendCallbackImpl(json, new SendCallback() {
            @Override
            public void onFail(int err, @Nullable Throwable cause) {
                if (callback != null) {
                    callback.onFail(err, cause);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    if (data != null) {
                        // A nonzero "err" inside "b" becomes onFail with that code and "c" as
                        // message, e.g. {"b":{"err":5,"c":"busy"}} gives onFail(5, "busy"); no
                        // "b", or err missing or 0, counts as success.
                        JSONObject b = data.optJSONObject("b");
                        if (b != null) {
                            int err = b.optInt("err");
                            String msg = b.optString("c");
                            if (err != 0) {
                                onFail(err, new Throwable(msg == null ? "" : msg));
                                return;
                            }
                        }
                    }
                    callback.onSuccess(data);
                }
            }
        });
    }
}
