/*
 * Removes three named JavaScript interfaces from a WebView on API levels 11 through 16. Other
 * levels leave the WebView untouched, and any throwable is printed and swallowed.
 */
package com.melvabex.web.inke;

import android.os.Build;

import com.tencent.smtt.sdk.WebView;

/**
 * webview兼容处理类
 */

public class WebViewCompat {

    /**
     * 在 API 11~16 上移除系统注入的js接口
     */
    public static void removeSearchBoxInterfaces(WebView view){

        int sdkInt =  Build.VERSION.SDK_INT;

        if (sdkInt >= 11 && sdkInt < 17) {
            try {
                view.removeJavascriptInterface("searchBoxJavaBridge_");
                view.removeJavascriptInterface("accessibility");
                view.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
