/*
 * Shows a confirm dialog before a family is created. The positive button passes the fixed level 1
 * to the callback given to newInstance, and the negative button only closes the dialog.
 */
package com.melvabex.gs.family.view.create

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Confirms the creation, which the server charges in coins; confirming hands the family level (1)
 * to the callback.
 */
class GSFamilyCreateDialog : DialogFragment() {

    private var onConfirm: ((Int) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("创建家族")
            .setMessage("创建家族需要消耗金币，确定创建吗？")
            .setPositiveButton("确定") { _, _ -> onConfirm?.invoke(1) }
            .setNegativeButton("取消", null)
            .create()

    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved, where a plain commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(onConfirm: (Int) -> Unit) = GSFamilyCreateDialog().apply { this.onConfirm = onConfirm }
    }
}
