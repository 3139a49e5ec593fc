/*
 * Static, volatile holder for the Application context that ServiceInfoComponent sets and that
 * ServiceInfoPrefs and the environment asset reader use.
 */
package com.obronix.common.serviceinfo;

import android.annotation.SuppressLint;
import android.content.Context;

public class ServiceInfoContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ServiceInfoContextHolder.context = context;
    }

}
