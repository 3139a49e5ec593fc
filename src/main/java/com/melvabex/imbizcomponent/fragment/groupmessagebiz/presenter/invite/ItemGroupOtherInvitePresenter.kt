/*
 * Fills one row for an invite message sent by another group member: the sender nick, the portrait,
 * the message text, the invite image and the button label, with no family icon next to the name. A
 * tap on the row runs the message's scheme through SGSchemeManage. A tap on the portrait passes
 * the sender profile to the caller's portraitClick callback. A long press on the portrait calls
 * jumpHomePage.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.presenter.invite

import android.net.Uri
import android.view.View
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.ChatInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemGroupOtherInviteModelView

class ItemGroupOtherInvitePresenter(
    view: ItemGroupOtherInviteModelView,
    val portraitClick: (GSProfile) -> Unit
):BasePresenter<ItemGroupOtherInviteModelView,ChatInviteModel>(view){

   override fun bind(data: ChatInviteModel) {

       // With no sender profile, both the nick and the portrait receive null.
       view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
       view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.senderProfile?.portrait)
       view.findViewById<TextView>(R.id.tvContent).text  = data.content
       view.findViewById<SimpleDraweeView>(R.id.icon_invite).setImageURI(data.img)
       RxViewBindings
           .clicks(view).subscribe {
               // The scheme carried by the model decides where a row tap leads.
               SGSchemeManage.execute(context, Uri.parse(data?.scheme))
           }
       RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe {
           // A tap on a message with no sender profile does nothing.
           data.senderProfile?.let { portraitClick(it) }
       }
       view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener{ it:View->
           jumpHomePage(activity, data)
           // Returning true consumes the long press, so it is reported as handled.
           true
       }


       view.findViewById<TextView>(R.id.enter).text = data.btnText
   }


}
