/*
 * Offers three choices for where a family avatar comes from and routes the tapped row to the
 * listener. The listener starts the actual pick. With no listener set, every tap only closes the
 * dialog.
 */
package com.melvabex.gs.family.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Asks where a family avatar comes from: the camera or the album; the listener starts the pick.
 */
class SGFamilyUploadImageDialog : DialogFragment() {

    interface UploadImageListener {
        fun onPickPhoto()
        fun onTakePhoto()
        fun cancel()
    }

    private var listener: UploadImageListener? = null

    /**
     * Returns the dialog itself, so setting the listener can be chained with showing it.
     */
    fun setListener(listener: UploadImageListener): SGFamilyUploadImageDialog {
        this.listener = listener
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf("拍照", "从相册选择", "取消")) { _, which ->
                when (which) {
                    // Rows map by index: 0 to the camera, 1 to the album, and any other row, the
                    // cancel one, to cancel.
                    0 -> listener?.onTakePhoto()
                    1 -> listener?.onPickPhoto()
                    else -> listener?.cancel()
                }
            }
            .create()
}
