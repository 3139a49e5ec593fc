/*
 * Base for dialogs whose content fills the window, slides up from the bottom edge on entry and
 * back down on exit, and closes on taps outside the laid-out content. The constructor sets up the
 * window before any subclass content exists. Both animators move the decor's content frame. The
 * touch handler walks that same frame with findTouchedViews to decide what counts as outside,
 * gated by one flag that subclasses switch through setCancelOnTouchOutside.
 */
package com.melvabex.gscommoncomponent.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import com.quavatro.ingkee.base.ui.image.DensityUtil
import ui.dialog.animate.BaseAnimateDialog

abstract class BaseSlideDialog(context: Context) : BaseAnimateDialog(context) {
    private var cancelOnTouchOutside = true

    init {
        // requestFeature must run before content is added to the window, so calling it in the
        // constructor keeps it ahead of any subclass setContentView.
        window?.run {
            this.setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0.4f)
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes = params
            makeStatusBarTranslucent(this)
        }
    }

    protected fun setCancelOnTouchOutside(value: Boolean) {
        cancelOnTouchOutside = value
    }

    override fun getContentView(): View? {
        return window.decorView.findViewById(android.R.id.content)
    }

    override fun getEnterAnimator(): Animator {
        val contentView = getContentView()
        // Starting one screen height below its resting place keeps the content off screen on the
        // first frame: on a 1920 px screen it moves from 1920 to 0 in 300 ms at constant speed.
        val height = DensityUtil.getScreenHeight(context)
        val animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y,
            height.toFloat(), 0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 300
        return animator
    }

    override fun getExitAnimator(): Animator {
        val contentView = getContentView()
        val height = DensityUtil.getScreenHeight(context)
        val animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y,
            0f, height.toFloat())
        animator.interpolator = LinearInterpolator()
        animator.duration = 300
        return animator
    }

    protected fun realDismiss(): Boolean {
        return cancelOnTouchOutside
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val contentView = getContentView()
        // Only touches that no view inside the dialog consumed reach this method. The chain starts
        // at the content frame's touched child, so a tap that hits only the layout root (size 1)
        // or nothing (size 0) cancels, and a tap that reaches any deeper view keeps the dialog
        // open. Every event is consumed either way.
        if (event.actionMasked == MotionEvent.ACTION_UP && cancelOnTouchOutside && contentView is ViewGroup) {
            val touchedViews = findTouchedViews(event, contentView)
            if (touchedViews.size <= 1) {
                cancel()
            }
        }
        return true
    }

    private fun makeStatusBarTranslucent(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

}
