/*
 * Binds a received chat-invite row from a ReceivedChatInviteModel with the same layout steps as
 * the outgoing invite presenter, but without any send-status handling. It fills the portrait,
 * content and button text, and shows the invite image only when a URL is present. Tapping the row
 * runs the model's scheme, and tapping the portrait opens a home page for the row's data.
 */
package com.melvabex.imbizcomponent.fragment.invite.presenter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chatinvite.ReceivedChatInviteModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemOtherInviteModelView

class ItemOtherInvitePresenter(view: ItemOtherInviteModelView) : BasePresenter<ItemOtherInviteModelView, ReceivedChatInviteModel>(view) {

    override fun bind(data: ReceivedChatInviteModel) {
        val portrait = view.findViewById<SGPortraitView>(R.id.portraitView)
        portrait.setPortraitUrl(data.senderProfile?.portrait)

        view.findViewById<TextView>(R.id.tvContent).text = data.content

        // An empty or null URL hides the image with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(data.img)){
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).visibility = View.GONE
        }else{
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).visibility = View.VISIBLE
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).setImageURI(data.img)
        }

        // A tap anywhere on the row parses data.scheme into a Uri and passes it to SGSchemeManage.
        view.clicks().subscribe {
            SGSchemeManage.execute(context,Uri.parse(data.scheme))
        }

        // The portrait has its own subscription, which sends this row's model to jumpHomePage.
        portrait.clicks().subscribe {
            jumpHomePage(activity,data)
        }

        view.findViewById<TextView>(R.id.enter).text = data.btnText
    }
}
