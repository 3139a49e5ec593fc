/*
 * A thin wrapper over android.util.Log that prefixes every tag, so all connection logs can be
 * filtered together.
 */
package com.wellara.conn.core.util;

import android.util.Log;

/**
 * 长连接的日志
 */
public final class ConnLog {
    /**
     * The tag Heartbeat is logged as conn.Heartbeat.
     */
    private static final String PREFIX = "conn.";

    private ConnLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }
}
