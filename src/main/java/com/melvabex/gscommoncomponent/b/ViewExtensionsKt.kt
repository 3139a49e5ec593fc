/*
 * Gives a view press feedback through a touch listener: it shrinks on touch-down and animates back
 * to full size on release or cancel.
 */
package com.melvabex.gscommoncomponent.b

import android.view.MotionEvent
import android.view.View

/**
 * 给view添加一个被点击的缩放效果
 * 使用方法view.addClickScale()
 */
fun View.addClickScale(scale: Float = 0.95f, duration: Long = 100) {
    this.apply {
        // This replaces any touch listener already set on the view.
        setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        this@addClickScale.animate()
                            .scaleX(scale)
                            .scaleY(scale)
                            .setDuration(duration)
                            .start()
                    }
                    MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                        this@addClickScale.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(duration)
                            .start()
                    }
                    else -> {

                    }
                }
                // Passing the event to the view's own onTouchEvent keeps normal click handling,
                // and its result decides whether the gesture is consumed.
                return this@addClickScale.onTouchEvent(event)
            }
        })
    }
}
