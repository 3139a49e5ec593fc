/*
 * Shows a message's send status as either a spinning loading icon or an error icon, both aligned
 * right and centred vertically. Construction adds both icons and shows the loading one, but it
 * only spins once setLoading is called. setError and setLoading swap which icon is visible.
 * setError stops the rotation and setLoading starts it again, and detaching from the window also
 * stops it.
 */
package com.melvabex.imbizcomponent.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import com.quavatro.ingkee.base.ui.image.DensityUtil

import com.melvabex.imbizcomponent.R

//****************************************************************
//  发消息状态显示现图
//****************************************************************
class ImMsgStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    val errorView = ImageView(context)
    val loadingView = ImageView(context)

    /**
     * Built on first use; it turns once every 600 ms at constant speed and repeats indefinitely,
     * so it runs until something cancels it.
     */
    val loadingAnimator by lazy {
        val animator = ObjectAnimator.ofFloat(loadingView, View.ROTATION, 0f, 360f)
            .apply {
                duration = 600
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        animator
    }

    init {
        errorView.scaleType = ImageView.ScaleType.FIT_CENTER
        errorView.setImageResource(R.drawable.ic_im_msg_error)
        // Sizes are converted from dp to pixels so the icons keep the same physical size on any
        // screen; the error icon is 18dp and the loading icon is 22dp.
        val errSize = DensityUtil.dpToPx(context, 18f)
        val errLayoutParams =
            LayoutParams(errSize, errSize).apply {
                gravity =  Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        addView(errorView, errLayoutParams)

        loadingView.scaleType = ImageView.ScaleType.FIT_CENTER
        loadingView.setImageResource(R.drawable.ic_im_msg_send_loading)
        val loadingSize = DensityUtil.dpToPx(context, 22f)
        val loadingLayoutParams =
            LayoutParams(loadingSize, loadingSize).apply {
                gravity =  Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
        addView(loadingView, loadingLayoutParams)

        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingView.animation
    }

    fun setError() {
        // If setLoading has not run yet, this call builds the lazy animator just to cancel it.
        loadingAnimator?.cancel()
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    fun setLoading() {
        errorView.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        loadingAnimator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the endlessly repeating rotation once the view leaves the window.
        loadingAnimator.cancel()
    }
}
