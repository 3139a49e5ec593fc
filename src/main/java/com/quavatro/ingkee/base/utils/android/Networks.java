/*
 * Reports connectivity from the system ConnectivityManager, reached through AppContextHolder's
 * context.
 */
package com.quavatro.ingkee.base.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavatro.ingkee.base.utils.AppContextHolder;

public class Networks {

    /** Whether the device has a connected network now. */
    public static boolean isConnected() {
        // Throws if AppContextHolder has no context yet.
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
