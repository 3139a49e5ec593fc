package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Stands in for the Tencent X5 web chrome client (not served): the platform's client, whose
 * callbacks are handed on to the X5 forms that the app overrides.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle((WebView) view, title);
    }

    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        onProgressChanged((WebView) view, newProgress);
    }

    @Override
    public final void onCloseWindow(android.webkit.WebView window) {
        onCloseWindow((WebView) window);
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                           android.webkit.WebChromeClient.FileChooserParams params) {
        // the app reads none of the chooser's parameters
        return onShowFileChooser((WebView) view, callback::onReceiveValue, (FileChooserParams) null);
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onCloseWindow(WebView window) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        return false;
    }

    /** X5's chooser parameters; the app reads none of them. */
    public abstract static class FileChooserParams {
    }

    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        callback.onReceiveValue(null);
    }
}
