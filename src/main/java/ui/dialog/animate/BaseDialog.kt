/*
 * Wraps Dialog show and dismiss so each runs only when a context exists and isContextAlive accepts
 * it; otherwise the call does nothing.
 */
package ui.dialog.animate

import android.app.Dialog
import android.content.Context
import com.melvabex.gsbasecomponent.ui.isContextAlive

abstract class BaseDialog(context: Context) : Dialog(context) {

    override fun dismiss() {
        context?.let {
            if (isContextAlive(context = it))
                super.dismiss()
        }
    }

    override fun show() {
        context?.let {
            if (isContextAlive(context = it))
                super.show()
        }
    }
}
