/*
 * Static accessors over a private SharedPreferences file that holds the app key, the public and
 * test hosts, the backup fetch URLs and an integer flag that selects the environment. Setters use
 * apply, so later getters see the new value at once while the disk write happens in the
 * background. String getters default to "", and the flag defaults to 1.
 */
package com.obronix.common.serviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceInfoPrefs {

    private final static String APP_KEY = "app_key";
    private final static String PUBLIC_HOST = "public_host";
    private final static String PUBLIC_URL = "public_url";
    private static final String TEST_URL = "test_url";
    private final static String TEST_HOST = "test_host";
    private final static String IS_PUBLIC = "is_public";

    /**
     * Opened during static initialization, so ServiceInfoContextHolder must already hold a context
     * when this class is first used. Otherwise class initialization fails.
     */
    private static SharedPreferences prefs = ServiceInfoContextHolder.getContext().getSharedPreferences("nvwa_service_info",Context.MODE_PRIVATE);

    public static void setAppKey(String appKey) {
       prefs.edit().putString(APP_KEY,appKey).apply();
    }

    public static void setPublicHost(String publicHost) {
        prefs.edit().putString(PUBLIC_HOST,publicHost).apply();
    }

    public static void setPublicUrl(String publicUrl) {
        prefs.edit().putString(PUBLIC_URL,publicUrl).apply();
    }

    public static String getPublicUrl() {
        return prefs.getString(PUBLIC_URL,"");
    }

    public static void setTestUrl(String testUrl) {
        prefs.edit().putString(TEST_URL,testUrl).apply();
    }

    public static String getTestUrl() {
        return prefs.getString(TEST_URL,"");
    }

    public static String getAppKey() {
        return prefs.getString(APP_KEY,"");
    }

    /**
     * Returns 1 when the flag was never set. ServiceInfoManager treats 2 as the test environment
     * and any other value as public.
     */
    public static int getPublicFlag() {
        return prefs.getInt(IS_PUBLIC,1);
    }

    public static String getPublicHost() {
        return prefs.getString(PUBLIC_HOST,"");
    }

    public static void setTestHost(String testHost) {
        prefs.edit().putString(TEST_HOST,testHost).apply();
    }

    public static String getTestHost() {
        return prefs.getString(TEST_HOST,"");
    }

    public static void setPublicFlag(int  isPublic) {
        prefs.edit().putInt(IS_PUBLIC,isPublic).apply();
    }

}
