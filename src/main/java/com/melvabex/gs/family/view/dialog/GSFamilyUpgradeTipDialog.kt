/*
 * Asks the user to confirm a family upgrade and shows the capital passed to newInstance. onConfirm
 * runs only from the positive button; the negative button just closes the dialog.
 */
package com.melvabex.gs.family.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Tells the family funds an upgrade takes; confirming asks for the upgrade.
 */
class GSFamilyUpgradeTipDialog : DialogFragment() {

    private var capital = 0
    private var onConfirm: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("家族升级")
            .setMessage("升级将消耗家族资金 $capital，确定升级吗？")
            .setPositiveButton("升级") { _, _ -> onConfirm?.invoke() }
            .setNegativeButton("取消", null)
            .create()

    companion object {
        // The values are set right after construction, before onCreateDialog reads them when the
        // dialog is shown.
        fun newInstance(capital: Int, onConfirm: () -> Unit) = GSFamilyUpgradeTipDialog().apply {
            this.capital = capital
            this.onConfirm = onConfirm
        }
    }
}
