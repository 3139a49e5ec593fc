/*
 * Static holder for the context used by pickle storage. It is volatile, so a value set at startup
 * is visible to reads on other threads.
 */
package com.obronix.common.pickle;

import android.annotation.SuppressLint;
import android.content.Context;

public class PickleContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        PickleContextHolder.context = context;
    }
}
