/*
 * Shares one Handler bound to the main looper, so work posted to it runs on the main thread.
 */
package com.melvabex.gsbasecomponent.ui

import android.os.Handler
import android.os.Looper

class MainHandler {
    companion object {
        private val handler = Handler(Looper.getMainLooper())

        fun getHandler(): Handler = handler
    }
}
