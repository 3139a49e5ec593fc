package com.melvabex.gs.family.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The family page's menu: the family's rules page, or quitting the family (which the callback
 * confirms and sends).
 */
class GSFamilyOutDialog : DialogFragment() {

    interface Callback {
        fun onLinkClick()
        fun cancel()
        fun confirm()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setItems(arrayOf("家族说明", "退出家族", "取消")) { _, which ->
                when (which) {
                    0 -> callback?.onLinkClick()
                    1 -> callback?.confirm()
                    else -> callback?.cancel()
                }
            }
            .create()
}
