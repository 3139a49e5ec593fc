package com.melvabex.gscommoncomponent.dialog

import android.content.Context
import com.quavatro.ingkee.base.ui.dialog.AlertDialog2

/**
 * Two-button confirmation on the ingkee alert dialog: the left button cancels, the right one
 * confirms. Either closes the dialog before the callback runs.
 */
class ConfirmDialog(context: Context, private val callback: Callback?) : AlertDialog2(context) {

    init {
        setOnBtnClickListener(object : ButtonListener {
            override fun onRightClick(dlg: AlertDialog2) {
                dismiss()
                callback?.onConfirm(this@ConfirmDialog)
            }

            override fun onLeftClick(dlg: AlertDialog2) {
                dismiss()
                callback?.onCancel(this@ConfirmDialog)
            }
        })
    }

    interface Callback {
        fun onConfirm(d: ConfirmDialog?)
        fun onCancel(d: ConfirmDialog?)
    }

    /**
     * Empty callback, for callers that need only one of the two choices.
     */
    open class DialogCallbackAdapter : Callback {
        override fun onConfirm(d: ConfirmDialog?) {}
        override fun onCancel(d: ConfirmDialog?) {}
    }
}
