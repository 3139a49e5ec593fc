/*
 * Trust manager that accepts client certificate chains without checks but hands server chains to
 * the platform's default X509 trust manager, which is built lazily on the first server check.
 */
package com.melvabex.gscommoncomponent.api

import java.security.KeyStore
import java.security.cert.X509Certificate

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TrustAllCertificates : X509TrustManager {
    // The platform's default trust manager, used to validate server certificates
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the system's default trusted certificates.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {

    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    /**
     * Advertises no accepted issuers.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
}
