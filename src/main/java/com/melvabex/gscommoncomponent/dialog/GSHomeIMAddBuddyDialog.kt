/*
 * Fragment dialog that prefills an editable message from its arguments. On confirm it hands the
 * edited text and the chat params to the hosting activity through IGSHomeIMAddBuddyDialog, then
 * closes. newInstance fills the arguments bundle that onViewCreated reads back, so instances
 * should be created through it.
 */
package com.melvabex.gscommoncomponent.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams

/** The host of the add-friend dialog sends the request. */
interface IGSHomeIMAddBuddyDialog {
    fun addBuddy(content: String, params: ChatComeParams?)
}

/**
 * 加好友弹窗：附言（预填）与发送；发送交给宿主页面（[IGSHomeIMAddBuddyDialog]）。
 */
class GSHomeIMAddBuddyDialog : DialogFragment() {

    companion object {
        /**
         * Storing params and content in the arguments bundle lets them survive the fragment being
         * recreated.
         */
        fun newInstance(params: ChatComeParams, content: String) = GSHomeIMAddBuddyDialog().apply {
            arguments = Bundle().apply {
                putSerializable("params", params)
                putString("content", content)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.common_dialog_add_buddy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = view.findViewById<EditText>(R.id.et_content)
        content.setText(arguments?.getString("content"))
        // If the activity does not implement the interface, the click only closes the dialog.
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            (activity as? IGSHomeIMAddBuddyDialog)?.addBuddy(content.text.toString(), arguments?.getSerializable("params") as ChatComeParams?)
            dismiss()
        }
    }
}
