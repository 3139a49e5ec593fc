package com.melvabex.gsbasecomponent.ui.listener

import android.os.SystemClock
import android.view.View

/**
 * Click listener that drops a click coming within 500 ms of the last one it passed on, so a double
 * tap runs the action once.
 */
abstract class DebouncedClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < 500) return
        lastClickTime = now
        onDebouncedClick(v)
    }

    abstract fun onDebouncedClick(view: View)
}
