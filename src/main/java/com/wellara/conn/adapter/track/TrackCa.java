/*
 * Logs connection quality: the address and total time of each successful connect, and the cause
 * and elapsed time of each failed one. Its other ConnectionListener callbacks keep their empty
 * defaults.
 */
package com.wellara.conn.adapter.track;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.util.ConnLog;

/**
 * 记录连接质量(连接耗时、失败原因)
 */
public class TrackCa implements ConnectionListener {
    private static final String TAG = "TrackCa";

    @Override
    public void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
        ConnLog.i(TAG, "connected " + connectInfo + " in " + totalCost + " ms");
    }

    @Override
    public void onConnectFailed(Throwable cause, long totalCost) {
        ConnLog.w(TAG, "connect failed after " + totalCost + " ms: " + cause);
    }
}
