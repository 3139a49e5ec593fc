/*
 * Keeps the device's current network type in a LiveData that stays null until init runs. init
 * picks a change source by API level: a default-network callback on O and later, a callback for
 * matching networks on Lollipop through N, or a connectivity broadcast receiver below that. Every
 * source ends in checkNetworkState, which reads the type through NetworkTypeUtils and publishes it
 * only when it changed. The callbacks reach it through one shared runnable posted on MainHandler's
 * handler, so a pending refresh can be delayed or cancelled.
 */
package com.melvabex.gsbasecomponent.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.melvabex.gsbasecomponent.ui.MainHandler

object NetworkStateManager {

    var mNetworkStateLiveData: MutableLiveData<Int>? = null

    /**
     * A single shared instance is needed so that removeCallbacks in onAvailable can cancel a
     * delayed refresh that onLost queued.
     */
    private val refreshRunnable = Runnable { checkNetworkState() }

    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            checkNetworkState()
        }
    }

    fun init(application: Application) {
        mNetworkStateLiveData = MutableLiveData<Int>()
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.registerDefaultNetworkCallback(DefaultNetworkCallback())
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This callback hears every network matching the request, not just the default
                // one, so losing any one of several networks still schedules a recheck.
                connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), RequestNetworkCallback())
            } else {
                application.registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            }
        }
        // Reads the state once at startup so observers get a value before any change event
        // arrives.
        checkNetworkState()
    }

    private fun checkNetworkState() {
        val currentState: Int = NetworkTypeUtils.getNetworkType(AppContextHolder.getAppContext())
        val oldVal = mNetworkStateLiveData?.value
        // Publishing only on change keeps observers from being re-notified with an equal value;
        // setValue must run on the main thread, hence the handler posts.
        if (oldVal == null || currentState != oldVal) {
            mNetworkStateLiveData?.value = currentState
        }
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    class RequestNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            // Drops a refresh still pending from onLost, so the state is read once and right away.
            MainHandler.getHandler().removeCallbacks(refreshRunnable)
            MainHandler.getHandler().post(refreshRunnable)
        }


        override fun onLost(network: Network) {
            super.onLost(network)
            // Waits 2000 ms before rereading; if onAvailable fires within that time, it cancels
            // this refresh and reads at once.
            MainHandler.getHandler().postDelayed(refreshRunnable, 2000)
        }

    }

    @RequiresApi(Build.VERSION_CODES.O)
    class DefaultNetworkCallback : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            MainHandler.getHandler().removeCallbacks(refreshRunnable)
            MainHandler.getHandler().post(refreshRunnable)
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            MainHandler.getHandler().postDelayed(refreshRunnable, 2000)
        }

    }

}
