/*
 * Fills a list row for a text message sent by someone else in a group chat. It shows the sender's
 * portrait, nick and the message text. Tapping the portrait hands the sender profile to the
 * portraitClick callback, and a long press passes the activity and the message to jumpHomePage.
 */
package com.melvabex.imbizcomponent.fragment.presenter.text

import android.widget.TextView

import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.ChatTextModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemGroupOthersMsgModelView

class ItemGroupOthersMsgPresenter(view: ItemGroupOthersMsgModelView,
                                  val portraitClick: ((GSProfile) -> Unit)) : BasePresenter<ItemGroupOthersMsgModelView, ChatTextModel>(view) {

    override fun bind(data: ChatTextModel) {
        // A missing sender profile gives a null portrait and a null nick to these views.
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick

        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView))
                .subscribe {
                    // Without a sender profile the tap does nothing.
                    data.senderProfile?.let { portraitClick.invoke(it) }
                }
        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity, data)
            // Returning true consumes the long press.
            true
        }

        view.findViewById<TextView>(R.id.tvContent).text = data.text
    }
}
