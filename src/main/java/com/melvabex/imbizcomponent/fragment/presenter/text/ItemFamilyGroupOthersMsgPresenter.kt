/*
 * Fills a list row for a text message sent by someone else in a family group. It shows the
 * sender's portrait and nick, a family icon beside the name, and the message text. Tapping the
 * portrait passes the sender profile to the portraitClick callback given by the owner. A long
 * press hands the activity and the message to jumpHomePage.
 */
package com.melvabex.imbizcomponent.fragment.presenter.text

import android.widget.TextView

import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.FamilyIconHelper
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.FamilyChatTextModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemFamilyGroupOthersMsgModelView

class ItemFamilyGroupOthersMsgPresenter(view: ItemFamilyGroupOthersMsgModelView,
                                        private val portraitClick: ((GSProfile) -> Unit)) : BasePresenter<ItemFamilyGroupOthersMsgModelView, FamilyChatTextModel>(view) {

    override fun bind(data: FamilyChatTextModel) {
        // With no sender profile, 0 is passed for both the family id and the identity. The icon
        // goes in the right-hand drawable slot of the name view.
        view.findViewById<TextView>(R.id.name).setCompoundDrawables(null, null, FamilyIconHelper.getFamilyIcon(data.senderProfile?.family_id
                ?: 0, data.senderProfile?.identity ?: 0), null)
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView))
                .subscribe {
                    // Taps do nothing when the message has no sender profile.
                    data.senderProfile?.let { portraitClick.invoke(it) }
                }
        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity, data)
            // Returning true marks the long press as handled.
            true
        }
        view.findViewById<TextView>(R.id.tvContent).text = data.text
    }
}
