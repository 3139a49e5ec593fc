/*
 * Fills one received-gift message row from a ReceivedGiftImageModel: sender portrait, title,
 * receiver name, label, charm value, gift count and gift image. The image is loaded into two
 * views, one of them faded. Tapping the portrait opens a home page for the row's data. The row's
 * colors go through a GiftRowColors helper that is created once per presenter and reused on every
 * bind.
 */
package com.melvabex.imbizcomponent.fragment.gift.presenter

import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.GiftRowColors
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.giftimage.ReceivedGiftImageModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherGiftModelView

class ItemOtherGiftPresenter(view: ItemOtherGiftModelView) : BasePresenter<ItemOtherGiftModelView, ReceivedGiftImageModel>(view) {
    /**
     * Built once from the same view the presenter binds, so each bind reuses it instead of
     * building a new one.
     */
    private val colors = GiftRowColors(view)
    override fun bind(data: ReceivedGiftImageModel) {
        val portrait = view.findViewById<SGPortraitView>(R.id.portraitView)
        portrait.setPortraitUrl(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.tvTitle).text = data.title

        view.findViewById<TextView>(R.id.tvName).text = data.receiveName
        view.findViewById<TextView>(R.id.reLable).text = data.toWhom
        view.findViewById<TextView>(R.id.attributeUp).text = data.charm
        // The count gets an "x" prefix, so num 3 shows as "x3".
        view.findViewById<TextView>(R.id.num).text = "x${data.num}"

        view.findViewById<SimpleDraweeView>(R.id.icon2).setImageURI(data.giftImg)
        // The same gift image appears here at 12% opacity, while the img view below shows it at
        // full strength.
        view.findViewById<SimpleDraweeView>(R.id.icon2).alpha = 0.12f

        view.findViewById<SimpleDraweeView>(R.id.img).setImageURI(data.giftImg)
        // Each bind subscribes to portrait clicks with the current data, so a click passes this
        // row's model to jumpHomePage.
        portrait.clicks().subscribe {
            jumpHomePage(activity, data)
        }

        // Each color is parsed on its own, so one that fails to parse does not affect the others.
        colors.apply(data.color1, data.color2, data.color3)

    }
}
