package com.obronix.common.baselibcomponent.util;

import android.content.Context;

/**
 * The application context the common SDK was started with.
 */
public class NvwaGlobalContext {
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
