/*
 * Matches replies to requests by sequence number through one process-wide table of pending
 * callbacks. send registers the callback, schedules a timeout and hands the message to the
 * connection. Whichever comes first of a RESPONSE with that sequence, the timeout or a send
 * failure removes the callback and calls it; the others find nothing. A non-null value returned by
 * the callback becomes a user event, passed to the supplied consumer for replies and to
 * connection.sendObject for failures.
 */
package com.wellara.conn.core.request;

import com.wellara.conn.connection.Connection;
import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.ConnMessage;
import com.wellara.conn.core.protocol.MessageKind;

import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * 请求管理：记下发出的请求，按序号把应答交回请求方；超时未应答的请求以失败结束。
 * 回调返回的对象作为用户事件交给连接的监听者。
 */
public final class RequestManager {
    /** 超时未收到应答 */
    public static final int ERROR_TIMEOUT = -4;

    private static final RequestManager INSTANCE = new RequestManager();
    /**
     * A concurrent map because senders add entries while the executor and the reply path remove
     * them on other threads.
     */
    private final Map<Long, Callback> pending = new ConcurrentHashMap<>();

    public interface Callback {
        /** @return 要分发的用户事件，没有时为 null */
        Object onReply(ConnMessage reply);

        /** @return 要分发的用户事件，没有时为 null */
        Object onFail(int code, Throwable cause);
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void send(Connection connection, ConnMessage message, long timeoutMillis, Callback callback) {
        final long sequence = message.sequence;
        // Registered before the timeout and the send, so an immediate reply or send failure
        // already finds its callback. A second request with the same sequence replaces the first
        // one's callback.
        pending.put(sequence, callback);
        // The timeout task is never cancelled; after a reply it runs, finds the entry gone and
        // does nothing.
        GlobalEventExecutor.INSTANCE.schedule(() -> fail(connection, sequence, ERROR_TIMEOUT,
                new InkeConnException("request timeout")), timeoutMillis, TimeUnit.MILLISECONDS);
        connection.sendMessage(message, new Connection.ConnectionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(int failCode, Throwable e) {
                // A send failure ends the request at once with the connection's failure code
                // instead of waiting for the timeout.
                fail(connection, sequence, failCode, e);
            }
        });
    }

    private void fail(Connection connection, long sequence, int code, Throwable cause) {
        // Removing the entry is what makes each request complete at most once.
        final Callback callback = pending.remove(sequence);
        if (callback != null) {
            final Object event = callback.onFail(code, cause);
            if (event != null) {
                connection.sendObject(event);
            }
        }
    }

    /**
     * Hands a reply to the request with the same sequence; other messages are ignored.
     */
    public void request(ConnMessage message, Consumer<Object> events) {
        // Pushes, ACKs and other kinds are ignored here.
        if (message.kind != MessageKind.RESPONSE) {
            return;
        }
        // A reply that arrives after the timeout has removed the entry is dropped.
        final Callback callback = pending.remove(message.sequence);
        if (callback != null) {
            final Object event = callback.onReply(message);
            if (event != null) {
                events.accept(event);
            }
        }
    }
}
