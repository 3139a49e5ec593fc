/*
 * Dialog whose open button takes the user to the system notification settings and whose cancel
 * button only closes it; either button dismisses the dialog.
 */
package com.melvabex.gscommoncomponent.dialog.fragment

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.melvabex.gscommoncomponent.R

/**
 * 开启通知提示：去开启打开本应用的通知设置，取消则关闭
 */
class NotificationTipDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_notification_tip, container, false)
        view.findViewById<View>(R.id.tv_notification_open).setOnClickListener {
            // EXTRA_APP_PACKAGE, set to this app's package name, makes the settings screen open on
            // this app's own entry.
            startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName))
            dismiss()
        }
        view.findViewById<View>(R.id.tv_notification_cancel).setOnClickListener { dismiss() }
        return view
    }
}
