/*
 * Shows the funds and activity a claimed task gave the family in an alert, and runs onClose when
 * the positive button is pressed.
 */
package com.melvabex.gs.family.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Shows what a claimed task gave the family: funds and activity.
 */
class GSFamilyTaskDialogFragment : DialogFragment() {

    /**
     * These values are read only when the dialog is built, so they must be set before it is shown.
     */
    private var capital = 0
    private var active = 0
    private var onClose: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("领取成功")
            .setMessage("家族资金 +$capital\n家族活跃 +$active")
            .setPositiveButton("好的") { _, _ -> onClose?.invoke() }
            .create()

    companion object {
        // This only builds the dialog with these values; the caller still has to add it to a
        // FragmentManager.
        fun show(capital: Int, active: Int, onClose: () -> Unit) = GSFamilyTaskDialogFragment().apply {
            this.capital = capital
            this.active = active
            this.onClose = onClose
        }
    }
}
