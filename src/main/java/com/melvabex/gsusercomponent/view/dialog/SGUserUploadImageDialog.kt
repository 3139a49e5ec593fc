/*
 * Lists album, camera and cancel as option rows with none highlighted. It maps the tapped row to
 * one listener call and then dismisses itself.
 */
package com.melvabex.gsusercomponent.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 上传头像: choose the photo's source (album or camera); the caller picks and uploads it.
 */
class SGUserUploadImageDialog : DialogFragment() {

    private var listener: OnUploadImageListener? = null

    /**
     * Returns the dialog so the caller can chain show. With no listener set, a tap only dismisses
     * the dialog.
     */
    fun setOnUploadImageListener(listener: OnUploadImageListener): SGUserUploadImageDialog {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        optionListView(requireContext(), listOf("从相册选择", "拍照", "取消"), -1) { index ->
            when (index) {
                0 -> listener?.onPickPhoto()
                1 -> listener?.onTakePhoto()
                else -> listener?.cancel()
            }
            dismiss()
        }

    interface OnUploadImageListener {
        fun onPickPhoto()
        fun onTakePhoto()
        fun cancel()
    }
}
