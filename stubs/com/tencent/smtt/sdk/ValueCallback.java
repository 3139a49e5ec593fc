package com.tencent.smtt.sdk;

/**
 * Stands in for the Tencent X5 value callback (not served): the platform's.
 */
public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
