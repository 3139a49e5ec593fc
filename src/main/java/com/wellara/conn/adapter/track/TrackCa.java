package com.wellara.conn.adapter.track;

import com.wellara.conn.core.ConnectionListener;
import com.wellara.conn.core.address.ConnectInfo;
import com.wellara.conn.core.util.Log2;

/**
 * 记录连接质量(连接耗时、失败原因)
 */
public class TrackCa implements ConnectionListener {
    private static final String TAG = "TrackCa";

    @Override
    public void onConnectSuccess(ConnectInfo connectInfo, long totalCost) {
        Log2.i(TAG, "connected " + connectInfo + " in " + totalCost + " ms");
    }

    @Override
    public void onConnectFailed(Throwable cause, long totalCost) {
        Log2.w(TAG, "connect failed after " + totalCost + " ms: " + cause);
    }
}
