/*
 * Dialog that offers to open the youth mode tab through the injected RouteService or to just
 * close. Its dismissal, whether by either button or by other means, is reported to the listener
 * set with setOnFragDismissListener.
 */
package com.melvabex.gscommoncomponent.dialog.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.service.RouteService
import org.koin.android.ext.android.inject

/**
 * 青少年模式提示：可进入青少年模式设置，或直接关闭；关闭后通知监听者
 */
class YouthModeDialogFragment : DialogFragment() {

    interface OnFragDismissListener {
        fun onDismiss()
    }

    /**
     * Kept only in a field, so a recreated fragment starts with null and the listener must be set
     * again.
     */
    private var dismissListener: OnFragDismissListener? = null

    private val routeService: RouteService by inject()

    fun setOnFragDismissListener(listener: OnFragDismissListener) {
        dismissListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_youth_mode, container, false)
        view.findViewById<View>(R.id.tv_youth_open).setOnClickListener {
            routeService.openYouthTab(requireContext())
            dismiss()
        }
        view.findViewById<View>(R.id.tv_youth_know).setOnClickListener { dismiss() }
        return view
    }

    /**
     * Called on each dismissal; when no listener is set, the dialog only closes.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }
}
