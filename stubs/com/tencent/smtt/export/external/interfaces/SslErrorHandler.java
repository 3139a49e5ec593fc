package com.tencent.smtt.export.external.interfaces;

/**
 * Stands in for the Tencent X5 SslErrorHandler (not served): hands on to the platform's.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
