/*
 * Open base for a tip dialog that inflates the shared layout and sets both confirm and cancel to
 * dismiss it. A subclass that sets its own click listener after super.onViewCreated replaces this
 * one.
 */
package com.melvabex.gscommoncomponent.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvabex.gscommoncomponent.R

/**
 * 提示弹窗：标题、说明和两个按钮，子类填写文字；两个按钮都关闭弹窗
 */
open class GSTipDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_dialog_tip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
