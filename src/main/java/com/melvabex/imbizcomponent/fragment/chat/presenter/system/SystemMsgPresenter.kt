/*
 * Binds a system tip row in the chat list by copying the TipModel title into the row's text view,
 * with no click handling or status logic.
 */
package com.melvabex.imbizcomponent.fragment.chat.presenter.system

import android.widget.TextView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.fragment.giftrecord.TipModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.system.ImChatSysModelView

class SystemMsgPresenter(view: ImChatSysModelView) : BasePresenter<ImChatSysModelView, TipModel>(view) {
    override fun bind(data: TipModel) {
        view.findViewById<TextView>(R.id.text).text = data.title

    }
}
