/*
 * Forwards the web view's title, progress and close-window events to the PageListener given at
 * construction. Other chrome events keep WebChromeClient's defaults.
 */
package com.melvabex.web.inke;

import android.content.Context;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 把标题、进度和关闭窗口交给 PageListener
 */
public class WebChromeHandler extends WebChromeClient {
    private final PageListener pageListener;

    public WebChromeHandler(Context context, PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        pageListener.onReceivedTitle(title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is passed on exactly as received.
        pageListener.onProgressChanged(newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        pageListener.onPageClosed();
    }
}
