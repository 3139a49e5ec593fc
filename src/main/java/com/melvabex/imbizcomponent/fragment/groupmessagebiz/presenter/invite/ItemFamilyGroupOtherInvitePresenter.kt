/*
 * Fills one row for an invite message sent by another member of a family group: the sender nick
 * with a family icon, the portrait, the message text, the invite image and the button label. bind
 * wires three gestures. A tap anywhere on the row runs the message's scheme through
 * SGSchemeManage. A tap on the portrait hands the sender profile to the portraitClick callback
 * supplied by the caller. A long press on the portrait calls jumpHomePage. Every child view is
 * looked up by id on each bind call.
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
import com.melvabex.imbizcomponent.exts.FamilyIconHelper
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.FamilyChatInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemFamilyGroupOtherInviteModelView

class ItemFamilyGroupOtherInvitePresenter(

    view: ItemFamilyGroupOtherInviteModelView,
    val portraitClick: (GSProfile) -> Unit
):BasePresenter<ItemFamilyGroupOtherInviteModelView,FamilyChatInviteModel>(view){

   override fun bind(data: FamilyChatInviteModel) {
       view.findViewById<TextView>(R.id.name).compoundDrawablePadding

       // The icon goes in the right-hand slot of the name; with no sender profile, family id and
       // identity both fall back to 0.
       view.findViewById<TextView>(R.id.name).setCompoundDrawables(null,null,
           FamilyIconHelper.getFamilyIcon(data.senderProfile?.family_id?:0L,data.senderProfile?.identity?:0),
           null)
       view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
       view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.senderProfile?.portrait)
       view.findViewById<TextView>(R.id.tvContent).text  = data.content
       view.findViewById<SimpleDraweeView>(R.id.icon_invite).setImageURI(data.img)
       RxViewBindings
           .clicks(view).subscribe {
               SGSchemeManage.execute(context, Uri.parse(data?.scheme))
           }
       RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe {
           // A tap on a message with no sender profile does nothing.
           data.senderProfile?.let { portraitClick(it) }
       }
       view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener{ it:View->
           jumpHomePage(activity, data)
           // Returning true marks the long press as handled.
           true
       }


       view.findViewById<TextView>(R.id.enter).text = data.btnText
   }


}
