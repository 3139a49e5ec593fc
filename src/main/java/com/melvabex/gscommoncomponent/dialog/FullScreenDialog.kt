/*
 * Plain full-window dialog, without animators, that uses the BottomDialog_Animation style and
 * closes when a tap falls outside its laid-out content. The constructor removes the title,
 * background and padding, stretches the window to match the screen, and dims what lies behind by
 * 0.6. The touch handler applies the same outside-tap test as the sliding dialog, gated by a flag
 * that subclasses can read and change.
 */
package com.melvabex.gscommoncomponent.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.melvabex.gscommoncomponent.R

open class FullScreenDialog(context: Context) : Dialog(context, R.style.BottomDialog_Animation) {
    private var cancelOnTouchOutside = true

    init {
        window?.run {
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.6f)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
        }
        cancelOnTouchOutside = true
    }

    fun getContentView(): View? {
        return window.decorView.findViewById(android.R.id.content)
    }

    protected fun getCancelOnTouchOutside(): Boolean {
        return cancelOnTouchOutside
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val contentView = getContentView()
        // Only unconsumed touches arrive here. A touched chain of at most one view means the tap
        // hit only the layout root or empty space, so the dialog cancels.
        if (event.actionMasked == MotionEvent.ACTION_UP && cancelOnTouchOutside && contentView is ViewGroup) {
            val touchedViews = findTouchedViews(event, contentView)
            if (touchedViews.size <= 1) {
                cancel()
            }
        }
        return true
    }

    protected fun setCancelOnTouchOutside(value: Boolean) {
        cancelOnTouchOutside = value
    }

}
