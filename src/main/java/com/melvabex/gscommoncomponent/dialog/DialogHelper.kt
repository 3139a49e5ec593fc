/*
 * Builds and shows a ConfirmDialog with the cancel text on the left button and the confirm text on
 * the right, which ConfirmDialog maps to onCancel and onConfirm.
 */
package com.melvabex.gscommoncomponent.dialog

import android.content.Context

/**
 * Shows the app's confirmation dialogs.
 */
object DialogHelper {

    /**
     * Title-only form: passes an empty message body.
     */
    fun showConfirm(context: Context, title: String, cancel: String, confirm: String, callback: ConfirmDialog.Callback?) =
        showConfirm(context, title, "", cancel, confirm, callback)

    fun showConfirm(context: Context, title: String, msg: String, cancel: String, confirm: String, callback: ConfirmDialog.Callback?) {
        showConfirmDialog(context, title, msg, cancel, confirm, callback)
    }

    /**
     * Returns the dialog already shown, so a caller can keep it or dismiss it later.
     */
    fun showConfirmDialog(context: Context, title: String, msg: String, cancel: String, confirm: String, callback: ConfirmDialog.Callback?): ConfirmDialog {
        val dialog = ConfirmDialog(context, callback)
        dialog.setTitle(title)
        dialog.setContentText(msg)
        dialog.setLeftButtonText(cancel)
        dialog.setRightButtonText(confirm)
        dialog.show()
        return dialog
    }
}
