/*
 * Binds a received chat text row: it loads the sender portrait, makes a portrait tap call
 * jumpHomePage with the hosting activity and this message, and shows the message text. Unlike the
 * row for the user's own messages, it keeps no send status and has no resend path.
 */
package com.melvabex.imbizcomponent.fragment.chat.presenter.text

import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chattext.ReceivedChatTextModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView
import io.reactivex.rxjava3.functions.Consumer

class ItemOthersMsgPresenter(view: ItemOthersMsgModelView) : BasePresenter<ItemOthersMsgModelView,ReceivedChatTextModel>(view) {
    override fun bind(data: ReceivedChatTextModel) {
        // A missing senderProfile hands a null portrait to setImageWithPortrait.
        view.findViewById<SGPortraitView>(R.id.portraitView).setImageWithPortrait(data.senderProfile?.portrait)
        view.findViewById<SGPortraitView>(R.id.portraitView).clicks().subscribe(Consumer {
            jumpHomePage(activity, data) })

        view.findViewById<TextView>(R.id.tvContent).text = data.text
    }
}
