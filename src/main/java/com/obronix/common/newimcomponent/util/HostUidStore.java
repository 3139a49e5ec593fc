/*
 * Keeps the host uid in the "im" SharedPreferences; writes use apply, so they complete
 * asynchronously.
 */
package com.obronix.common.newimcomponent.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obronix.common.newimcomponent.ComponentHolder;

public class HostUidStore {
    private static final String HOST_UID_KEY = "host_uid";
    /**
     * Set at class load, so ComponentHolder must already have a context when this class is first
     * used.
     */
    private static SharedPreferences preferences = ComponentHolder.getContext().getSharedPreferences("im", Context.MODE_PRIVATE);

    public static void setHostUid(long hostUid) {
        preferences.edit().putLong(HOST_UID_KEY, hostUid).apply();
    }

    public static long getHostUid() {
        // -1 means no uid is stored.
        return preferences.getLong(HOST_UID_KEY, -1);
    }

    public static void clearHostUid() {
        preferences.edit().remove(HOST_UID_KEY).apply();
    }
}
