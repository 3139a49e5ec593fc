/*
 * The entry point for the long connection. One shared instance collects the uid, event adapter,
 * tracker and listener through its Builder, and start hands them to the ConnectionManager. send
 * turns a SendRequest into a message with a bus payload, registers it with RequestManager and
 * delivers the reply to the request's callback as JSON. A dead connection, a send error and a
 * timeout all go through fail. fail resends retryable requests after one second until three tries
 * are used, and otherwise reports to the callback.
 */
package sdk.core.connection;

import android.app.Application;

import com.wellara.conn.ConnConfig;
import com.wellara.conn.adapter.support.ConnEventAdapter;
import com.wellara.conn.adapter.track.TrackCa;
import com.wellara.conn.connection.Connection;
import com.wellara.conn.connection.ConnectionManager;
import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.request.RequestManager;
import com.wellara.conn.core.uint.UInt64;
import com.wellara.conn.core.uint.UserInfo;
import com.wellara.conn.core.util.ConnLog;
import com.wellara.conn.send.request.SendRequest;

import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接客户端入口：configure() 设置用户和监听者，start() 建立连接，send() 发送业务消息。
 */
public final class ConnClient {
    private static final String TAG = "ConnClient";
    /**
     * Counts every try, the first included: a retryable request is sent at most three times.
     */
    private static final int MAX_ATTEMPTS = 3;
    /**
     * The wait before each retry is the same; it does not grow between attempts.
     */
    private static final long RETRY_DELAY_MILLIS = 1000;
    private static final ConnClient INSTANCE = new ConnClient();

    private final ConnectionManager connectionManager = new ConnectionManager();
    /**
     * One builder per client, so configure() always returns the same object and its setters write
     * straight into this instance's fields.
     */
    private final Builder builder = new Builder();
    private volatile UInt64 uid;
    private volatile ConnEventAdapter eventAdapter;
    private volatile TrackCa tracker;
    /**
     * Volatile because the builder may set these fields on a different thread from the one that
     * calls start.
     */
    private volatile ConnectionListener connectionListener;

    private ConnClient() {
    }

    public static ConnClient getInstance() {
        return INSTANCE;
    }

    /**
     * @return 设置项，改动在下次 start() 时生效
     */
    public Builder configure() {
        return builder;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Connects as the configured uid, at ConnConfig's default address.
     */
    public void start() {
        // Fails fast instead of connecting without a user; the other settings may stay null.
        if (uid == null) {
            throw new IllegalStateException("uid is not configured");
        }
        // Reads the fields as they are now, so builder changes made after this call only apply at
        // the next start.
        connectionManager.start(new UserInfo(uid), eventAdapter, tracker, connectionListener);
    }

    public void stop() {
        connectionManager.stop();
    }

    /**
     * Sends request.data as bus payload once logged in. The server's reply goes to onSuccess;
     * a retryable request that fails is tried again, up to three times in all.
     */
    public void send(SendRequest request) {
        // Counted before the alive check, so a try that fails because the connection is down still
        // uses up one of the three attempts.
        request.attempts++;
        final Connection connection = connectionManager.getConnection();
        // With no connection or one that is not alive, the request fails or is retried without
        // reaching RequestManager.
        if (connection == null || !connection.isAlive()) {
            fail(request, Connection.ConnectionCallback.ERROR_NOT_ALIVE, new InkeConnException("connect is not alive"));
            return;
        }
        final ConnMessage message = connection.newMessage(request.command);
        message.payload = connection.buildBusPayload(request.data);
        RequestManager.getInstance().send(connection, message, ConnConfig.getRequestTimeoutMillis(),
                new RequestManager.Callback() {
                    @Override
                    public Object onReply(ConnMessage reply) {
                        if (request.callback != null) {
                            try {
                                // The reply payload must parse as a JSON object. If it does not,
                                // the callback gets onFail with ERROR_SEND_FAILED instead, and the
                                // request is not retried.
                                request.callback.onSuccess(new JSONObject(reply.payload));
                            } catch (JSONException e) {
                                request.callback.onFail(Connection.ConnectionCallback.ERROR_SEND_FAILED, e);
                            }
                        }
                        // Null tells RequestManager to dispatch no user event for business
                        // replies.
                        return null;
                    }

                    @Override
                    public Object onFail(int code, Throwable cause) {
                        // Timeouts and send errors take the same retry path as the not-alive case.
                        fail(request, code, cause);
                        return null;
                    }
                });
    }

    private void fail(SendRequest request, int code, Throwable cause) {
        // Attempts 1 and 2 are below 3 and schedule another send; on attempt 3 the failure goes to
        // the callback. A request that is not retryable and has no callback ends without any
        // report.
        if (request.retryable && request.attempts < MAX_ATTEMPTS) {
            ConnLog.w(TAG, "send failed (" + code + "), retry");
            // When send runs again it increments attempts, and that is what ends the loop.
            GlobalEventExecutor.INSTANCE.schedule(() -> send(request), RETRY_DELAY_MILLIS, TimeUnit.MILLISECONDS);
        } else if (request.callback != null) {
            request.callback.onFail(code, cause);
        }
    }

    /**
     * A non-static inner class, so each setter writes the enclosing client's fields; only
     * setMessageParamsProvider writes to the global ConnConfig instead.
     */
    public final class Builder {
        private Builder() {
        }

        public Builder setUid(UInt64 value) {
            uid = value;
            return this;
        }

        public Builder setMessageParamsProvider(ConnConfig.MessageParamsProvider provider) {
            ConnConfig.setMessageParamsProvider(provider);
            return this;
        }

        /** 把推送交给观察者 */
        public Builder setEventAdapter(ConnEventAdapter adapter) {
            eventAdapter = adapter;
            return this;
        }

        public Builder setTracker(TrackCa value) {
            tracker = value;
            return this;
        }

        public Builder setConnectionListener(ConnectionListener listener) {
            connectionListener = listener;
            return this;
        }

        /**
         * Ends configuration; the connection itself needs no context.
         */
        public ConnClient init(Application app) {
            // The application is not stored; this only returns the client so configuration can
            // chain into start().
            return ConnClient.this;
        }
    }
}
