/*
 * Shows a user-level tip in a GSTipDialog. newInstance stores the tip text in the arguments,
 * onCreate reads it into tip, and onViewCreated puts it in the subtitle next to a fixed title and
 * confirm label while hiding cancel.
 */
package com.melvabex.gsusercomponent.view.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.melvabex.gscommoncomponent.dialog.GSTipDialog
import com.melvabex.gsusercomponent.R

/**
 * 用户等级提示弹窗
 *
 */
class GSWLTipDialog : GSTipDialog() {


    companion object {

        fun newInstance(tip: String): GSWLTipDialog {
            val gsWLTipDialog = GSWLTipDialog()
            val bundle = Bundle()
            bundle.putSerializable("tip", tip)
            gsWLTipDialog.arguments = bundle
            return gsWLTipDialog
        }
    }

    var tip: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The value is put with putSerializable but read with getString, which works because the
        // stored value is a String; tip stays null when there are no arguments.
        tip = arguments?.getString("tip")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_title).text = "用户等级提示"
        view.findViewById<TextView>(R.id.tv_subTitle).text = tip
        view.findViewById<TextView>(R.id.tv_confirm).text = "知道了"
        view.findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
    }
}
