package com.wellara.conn.core.util;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

/**
 * 分发和连接相关的小工具
 */
public final class ListenerDispatcher {
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private ListenerDispatcher() {
    }

    /**
     * Calls action for each item in order, on the caller's thread.
     */
    public static <T> void dispatch(Iterable<T> items, Consumer<? super T> action) {
        for (T item : items) {
            action.accept(item);
        }
    }

    public static String toStringValue(Object value) {
        return String.valueOf(value);
    }

    /**
     * @return 本进程内唯一、递增的消息序号
     */
    public static long nextSequence() {
        return SEQUENCE.incrementAndGet();
    }

    /**
     * Throws unless the connection has already been marked shut down.
     */
    public static void checkShutdown(boolean shutdown) {
        if (!shutdown) {
            throw new IllegalStateException("connection is not shut down");
        }
    }
}
