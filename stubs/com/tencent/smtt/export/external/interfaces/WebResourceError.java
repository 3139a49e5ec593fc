package com.tencent.smtt.export.external.interfaces;

/**
 * Stands in for the Tencent X5 WebResourceError (not served): what the app reads of the platform's.
 */
public interface WebResourceError {
    CharSequence getDescription();
}
