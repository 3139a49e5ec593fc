/*
 * Holds one application context in a static field so code without a context of its own can reach
 * resources, system services and package data. setAppContext must run before any getter except
 * isDebug, since the others call straight into the stored context. The field is volatile, so a
 * context set on one thread is seen by later reads on any other.
 */
package com.quavatro.ingkee.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The application context for code that has no context of its own. The host sets it once at
 * start; every getter reads from it.
 */
public class AppContextHolder {

    @SuppressLint("StaticFieldLeak")
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        // getApplicationContext keeps an Activity or Service passed here from being held for the
        // life of the process.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * True when the app was built debuggable.
     */
    public static boolean isDebug() {
        // Returns false before setAppContext instead of throwing, because of the null check.
        return appContext != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static ApplicationInfo getApplicationInfo() {
        // Like every getter below, this throws NullPointerException if called before
        // setAppContext.
        return appContext.getApplicationInfo();
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public static PackageManager getPackageManager() {
        return appContext.getPackageManager();
    }

    public static ActivityManager getActivityManager() {
        return (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static NotificationManager getNotificationManager() {
        return (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static WindowManager getWindowManager() {
        return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }
}
