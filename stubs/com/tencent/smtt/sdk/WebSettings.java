package com.tencent.smtt.sdk;

/**
 * Stands in for the Tencent X5 web settings (not served): its cache-mode constant, the platform's.
 */
public class WebSettings {
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;
}
