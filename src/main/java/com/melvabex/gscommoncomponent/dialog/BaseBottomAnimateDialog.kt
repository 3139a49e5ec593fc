/*
 * Sets the window up as a full-width, content-height panel pinned to the bottom, with no title, a
 * transparent background and no decor padding. It gives the base class the window's content view
 * and two 250 ms vertical translations of it: enter starts one screen height down and ends at
 * rest, and exit reverses that.
 */
package com.melvabex.gscommoncomponent.dialog

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.quavatro.ingkee.base.ui.image.DensityUtil
import ui.dialog.animate.BaseAnimateDialog

/**
 * Full-width dialog at the bottom of the screen whose content slides up on enter and back down on
 * exit.
 */
abstract class BaseBottomAnimateDialog(context: Context) : BaseAnimateDialog(context) {

    init {
        window?.run {
            // requestFeature has to come before any content is put on the window, and this
            // constructor block runs before any subclass code.
            requestFeature(Window.FEATURE_NO_TITLE)
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun getContentView(): View? = window?.decorView?.findViewById(android.R.id.content)

    /**
     * Starting a whole screen height down puts the content off screen whatever its own height.
     */
    override fun getEnterAnimator(): Animator = slide(DensityUtil.getScreenHeight(context).toFloat(), 0f)

    override fun getExitAnimator(): Animator = slide(0f, DensityUtil.getScreenHeight(context).toFloat())

    private fun slide(from: Float, to: Float): Animator =
        ObjectAnimator.ofFloat(getContentView(), View.TRANSLATION_Y, from, to).setDuration(250)
}
