/*
 * Logs the connection in, then keeps the session alive with periodic heartbeats. login sends the
 * configured message params and marks the session alive only when the reply carries err 0. On
 * success it stores the reply's gid, and it returns a LoginResult that RequestManager passes on as
 * a user event; ConnectionStateHandler answers a successful one with startHeartbeat. start
 * schedules beat at a fixed rate on the global executor, and a failed beat clears alive and asks
 * the connection to reconnect. The alive flag and the scheduled task are shared by request
 * callbacks, the timer and the listener hooks.
 */
package com.wellara.conn.core.handler.heartbeat;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.Constants;
import com.wellara.conn.core.request.RequestManager;
import com.wellara.conn.core.util.ConnLog;

import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和心跳。登录应答带回本次会话的 gid；登录后按间隔发心跳，心跳失败则重连。
 */
public class Heartbeat implements ConnectionListener {
    private static final String TAG = "Heartbeat";
    private final Connection connection;
    /**
     * Volatile because request callbacks and executor tasks write it while isAlive may read it
     * from another thread.
     */
    private volatile boolean alive;
    /**
     * The fixed-rate heartbeat future, or null when no heartbeat runs; start and stop touch it
     * only under this object's lock.
     */
    private ScheduledFuture<?> task;

    public Heartbeat(Connection connection) {
        this.connection = connection;
    }

    public void login() {
        final ConnMessage message = connection.newMessage(Constants.CMD_LOGIN);
        // parseParams yields null for absent or non-object params, and the login is still sent
        // with that null object rather than skipped.
        message.payload = connection.buildBusPayload(parseParams(ConnConfig.getMessageParams()));
        RequestManager.getInstance().send(connection, message, ConnConfig.getRequestTimeoutMillis(),
                new RequestManager.Callback() {
                    @Override
                    public Object onReply(ConnMessage reply) {
                        final JSONObject result = parseParams(reply.payload);
                        // A missing or non-numeric err reads as -1, so only a parsable reply with
                        // err exactly 0 counts as logged in; for example {"err":3} leaves alive
                        // false.
                        alive = result != null && result.optInt("err", -1) == 0;
                        if (alive) {
                            // The session gid is stored only after a successful login.
                            connection.setGid(result.optString("gid"));
                        }
                        // Returned rather than dispatched here: RequestManager forwards a non-null
                        // result as a user event, which ConnectionStateHandler reads.
                        return new LoginResult(alive);
                    }

                    @Override
                    public Object onFail(int code, Throwable cause) {
                        ConnLog.e(TAG, "login failed: " + code, cause);
                        // A timeout or send failure also yields an unsuccessful LoginResult, so
                        // the state handler reconnects just as it does for a rejected login.
                        return new LoginResult(false);
                    }
                });
    }

    public synchronized void start() {
        // Cancelling any earlier timer first keeps repeated start calls from running two
        // heartbeats at once.
        stop();
        final long interval = ConnConfig.getHeartbeatIntervalMillis();
        // The first beat fires after one full interval, not immediately; later beats follow at
        // that fixed rate.
        task = GlobalEventExecutor.INSTANCE.scheduleAtFixedRate(this::beat, interval, interval, TimeUnit.MILLISECONDS);
    }

    private void beat() {
        final ConnMessage message = connection.newMessage(Constants.CMD_HEARTBEAT);
        message.payload = connection.buildBusPayload(null);
        RequestManager.getInstance().send(connection, message, ConnConfig.getRequestTimeoutMillis(),
                new RequestManager.Callback() {
                    @Override
                    public Object onReply(ConnMessage reply) {
                        // Any reply counts as success; its content is not inspected and no event
                        // is dispatched.
                        return null;
                    }

                    @Override
                    public Object onFail(int code, Throwable cause) {
                        // A timeout or send failure marks the session dead before the reconnect,
                        // so isAlive turns false at once.
                        alive = false;
                        connection.reconnect("heartbeat failed: " + code);
                        return null;
                    }
                });
    }

    private synchronized void stop() {
        if (task != null) {
            // cancel(false) lets a beat that is already running finish instead of interrupting it.
            task.cancel(false);
            task = null;
        }
    }

    public boolean isAlive() {
        return alive;
    }

    /**
     * Returns null for a null or non-object string and logs the latter, so callers check for null
     * instead of catching.
     */
    private static JSONObject parseParams(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            ConnLog.w(TAG, "not a json object: " + json);
            return null;
        }
    }

    @Override
    public void onChannelInActive() {
        // Channel loss and stop both drop the session and the timer, so no beat is sent again
        // until start is called.
        alive = false;
        stop();
    }

    @Override
    public void onStop() {
        alive = false;
        stop();
    }
}
