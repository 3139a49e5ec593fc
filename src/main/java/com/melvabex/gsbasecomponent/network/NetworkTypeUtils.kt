/*
 * Sorts the active network into one of four codes by its transport.
 */
package com.melvabex.gsbasecomponent.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The current network as NetworkStateManager publishes it: 1 none, 2 Wi-Fi, 3 mobile, 4 other.
 */
object NetworkTypeUtils {
    const val NONE = 1
    const val WIFI = 2
    const val MOBILE = 3
    const val OTHER = 4

    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or no capabilities for it, the result is NONE.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return NONE
        return when {
            // Wi-Fi is tested first, so a network that has both transports reports WIFI.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MOBILE
            else -> OTHER
        }
    }
}
