/*
 * Shows the guard-rules dialog on GSTipDialog. It uses a fixed title, a fixed rule text stating
 * that five coins of gifts give one guard point, and a confirm label, and hides the cancel button.
 */
package com.melvabex.gsusercomponent.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.melvabex.gscommoncomponent.dialog.GSTipDialog
import com.melvabex.gsusercomponent.R

/**
 * 守护规则说明弹窗
 *
 */
class GSWebTipDialog : GSTipDialog() {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = "守护规则"
        view.findViewById<TextView>(R.id.tv_subTitle).text = "通过赠送礼物，提高对Ta的守护值； 5金币的礼物=1守护值"
        view.findViewById<TextView>(R.id.tv_confirm).text = "知道了"
        view.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }
}
