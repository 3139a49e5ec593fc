/*
 * Fills a gift-message row sent by another group member with the model's sender nick and portrait,
 * title, recipient name, toWhom label, charm text, count and gift image, and sets up portrait tap
 * and long-press handling. One GiftRowColors helper is built from the view when the presenter is
 * created. Each bind then passes it the model's three color values, so a reused row takes the
 * colors of the model it now shows.
 */
package com.melvabex.imbizcomponent.fragment.presenter.gift

import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.GiftRowColors
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.GroupGiftImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemGroupOtherGiftModelView

class ItemGroupOtherGiftPresenter(view: ItemGroupOtherGiftModelView,val portraitClick: (GSProfile) -> Unit ): BasePresenter<ItemGroupOtherGiftModelView,GroupGiftImageModel>(view) {
    private val colors = GiftRowColors(view)

    override fun bind(data: GroupGiftImageModel) {

        view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvName).text = data.receiveName
        view.findViewById<TextView>(R.id.reLable).text = data.toWhom
        view.findViewById<TextView>(R.id.attributeUp).text = data.charm

        view.findViewById<SimpleDraweeView>(R.id.icon2).setImageURI(data.giftImg)
        // The same gift image is also loaded into img below. This icon2 copy is drawn at 12%
        // opacity as a faint background.
        view.findViewById<SimpleDraweeView>(R.id.icon2).alpha = 0.12f
        // The count is prefixed with "x", so a num of 3 shows "x3".
        view.findViewById<TextView>(R.id.num).text = "x" + data.num

        view.findViewById<SimpleDraweeView>(R.id.img).setImageURI(data.giftImg)

        // A tap on a message with no sender profile does nothing.
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe { data.senderProfile?.let { portraitClick.invoke(it) } }

        // A long press passes the hosting activity and the whole model to jumpHomePage. Returning
        // true consumes the press, so the click handler above does not also fire.
        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity,data)
            true
        }
        colors.apply(data.color1, data.color2, data.color3)

    }
}
