/*
 * Declares the callbacks that report a page's loading steps, title, progress, errors and closing.
 */
package com.melvabex.web.inke;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载过程的回调
 */
public interface PageListener {
    void onReceivedTitle(String title);

    void onShowCloseButton();

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onProgressChanged(int progress);

    void onPageFinished();

    void onPageError();

    void onPageStarted();

    void onPageClosed();
}
