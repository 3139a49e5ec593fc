/*
 * Holds an API-level check computed once when the class loads; it cannot be instantiated.
 */
package com.quavatro.ingkee.base.utils.android;

import android.os.Build;

public final class AndroidVersion {

    /**
     * AsyncTask.executeOnExecutor exists from API 11 on.
     */
    public static final boolean SUPPORTS_EXECUTOR = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private AndroidVersion() {
    }
}
