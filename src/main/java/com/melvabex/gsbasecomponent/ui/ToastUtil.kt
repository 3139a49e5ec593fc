package com.melvabex.gsbasecomponent.ui

import android.widget.Toast
import com.quavatro.ingkee.base.utils.AppContextHolder

/**
 * Toasts over the application context, from any thread: the toast is posted to the main thread.
 * Null or empty text shows nothing.
 */
object ToastUtil {

    @JvmStatic
    fun show(text: CharSequence?) = post(text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLong(text: CharSequence?) = post(text, Toast.LENGTH_LONG)

    @JvmStatic
    fun show(resId: Int) = show(AppContextHolder.getString(resId))

    private fun post(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        MainHandler.getHandler().post {
            Toast.makeText(AppContextHolder.getAppContext(), text, duration).show()
        }
    }
}
