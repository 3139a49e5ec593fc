package com.tencent.smtt.export.external.interfaces;

/**
 * Stands in for the Tencent X5 WebResourceRequest (not served): what the app reads of the platform's.
 */
public interface WebResourceRequest {
    boolean isForMainFrame();
}
