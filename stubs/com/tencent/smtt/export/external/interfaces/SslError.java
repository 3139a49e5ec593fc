package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

/**
 * Stands in for the Tencent X5 SslError (not served): the platform's.
 */
public class SslError extends android.net.http.SslError {
    public SslError(int error, SslCertificate certificate, String url) {
        super(error, certificate, url);
    }
}
