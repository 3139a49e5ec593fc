/*
 * Shows the gender choice as three option rows and reports a choice through the listener set
 * beforehand. The dialog dismisses itself after any tap.
 */
package com.melvabex.gsusercomponent.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * 性别选择: 男 (1) or 女 (2), the current value highlighted; 取消 closes without a choice.
 */
class GSUserGenderDialog(private val oldVal: Int) : DialogFragment() {

    private var listener: OnGenderSelectListener? = null

    fun setOnGenderSelectListener(listener: OnGenderSelectListener): GSUserGenderDialog {
        this.listener = listener
        return this
    }

    /**
     * oldVal - 1 picks the highlighted row: 1 gives row 0, 2 gives row 1, and 0 gives -1 with no
     * highlight. Row 0 reports 1, row 1 reports 2, and row 2 reports nothing.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        optionListView(requireContext(), listOf("男", "女", "取消"), oldVal - 1) { index ->
            if (index < 2) listener?.onGenderSelected(index + 1)
            dismiss()
        }

    interface OnGenderSelectListener {
        fun onGenderSelected(value: Int)
    }
}
