/*
 * Adds enter and exit animations to BaseDialog. show plays the enter animator on the content view
 * after the dialog is shown. dismiss plays the exit animator and closes the dialog only when that
 * animator ends or is cancelled.
 */
package ui.dialog.animate

import android.animation.Animator
import android.content.Context
import android.view.View
import com.melvabex.gsbasecomponent.ui.listener.AnimatorEndListener

abstract class BaseAnimateDialog(context: Context) : BaseDialog(context) {
    /**
     * Kept so realDismiss can stop an enter animation that is still running when the dialog
     * closes.
     */
    private var enterAnimator: Animator? = null

    override fun dismiss() {
        val exitAnimator = getExitAnimator()
        exitAnimator.setTarget(getContentView())
        exitAnimator.addListener(object : AnimatorEndListener() {
            override fun onAnimationEnd(animation: Animator?) = realDismiss()
            override fun onAnimationCancel(animation: Animator?) = realDismiss()
        })
        exitAnimator.start()
    }

    override fun show() {
        // super.show comes first so the content view exists before the animator targets it.
        super.show()
        val animate = getEnterAnimator()
        this@BaseAnimateDialog.enterAnimator = animate
        animate.setTarget(getContentView())
        animate.start()
    }

    private fun realDismiss() {
        // Stop a still running enter animation before the dialog goes away
        if (enterAnimator?.isRunning == true) {
            enterAnimator!!.cancel()
        }
        super.dismiss()
    }

    abstract fun getEnterAnimator(): Animator
    abstract fun getExitAnimator(): Animator
    abstract fun getContentView(): View?
}
