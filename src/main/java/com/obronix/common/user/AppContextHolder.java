/*
 * Keeps the application Context in a volatile static field that UserComponent sets at startup. It
 * returns null until set.
 */
package com.obronix.common.user;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    public static Context getAppContext() {
        return appContext;
    }


    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }
}
