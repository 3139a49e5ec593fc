/*
 * After each successful login, sends the auth token to the server as a request with the configured
 * command and timeout, then logs the reply or the failure. Nothing is sent after a failed login or
 * when the token is null.
 */
package com.wellara.conn.core.handler.auth;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.handler.heartbeat.LoginResult;
import com.wellara.conn.core.request.RequestManager;
import com.wellara.conn.core.uint.UInt16;
import com.wellara.conn.core.util.ConnLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证：每次登录成功后把 token {"token": ...} 交给服务端；没有 token 时不认证。
 */
public class AuthHandler implements ConnectionListener {
    private static final String TAG = "AuthHandler";
    private final Connection connection;
    private final String authInfo;
    private final UInt16 command;

    public AuthHandler(Connection connection, String authInfo, UInt16 command) {
        this.connection = connection;
        this.authInfo = authInfo;
        this.command = command;
    }

    @Override
    public void onUserEvent(Object event) {
        // Each successful LoginResult sends the token again, so every new login authenticates
        // anew; any other user event returns here.
        if (!(event instanceof LoginResult) || !((LoginResult) event).success || authInfo == null) {
            return;
        }
        final ConnMessage message = connection.newMessage(command);
        try {
            // put with a literal key and a String value cannot raise JSONException, hence the
            // unchecked rethrow. The object passes through buildBusPayload before it becomes the
            // payload.
            message.payload = connection.buildBusPayload(new JSONObject().put("token", authInfo));
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        RequestManager.getInstance().send(connection, message, ConnConfig.getRequestTimeoutMillis(),
                new RequestManager.Callback() {
                    @Override
                    public Object onReply(ConnMessage reply) {
                        // Both callbacks only log and return null.
                        ConnLog.i(TAG, "auth result: " + reply.payload);
                        return null;
                    }

                    @Override
                    public Object onFail(int code, Throwable cause) {
                        ConnLog.e(TAG, "auth failed: " + code, cause);
                        return null;
                    }
                });
    }
}
