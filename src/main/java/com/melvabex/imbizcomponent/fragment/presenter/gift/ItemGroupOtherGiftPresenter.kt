package com.melvabex.imbizcomponent.fragment.presenter.gift

import android.graphics.Color
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.GiftImgModelFour
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemGroupOtherGiftModelView

class ItemGroupOtherGiftPresenter(view: ItemGroupOtherGiftModelView,val portraitClick: (GSProfile) -> Unit ): BasePresenter<ItemGroupOtherGiftModelView,GiftImgModelFour>(view) {

    override fun bind(data: GiftImgModelFour) {

        view.findViewById<TextView>(R.id.name).text = data.userMModel?.nick
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(data.userMModel?.portrait)
        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvName).text = data.receiveName
        view.findViewById<TextView>(R.id.reLable).text = data.toWhom
        view.findViewById<TextView>(R.id.attributeUp).text = data.charm

        view.findViewById<SimpleDraweeView>(R.id.icon2).setImageURI(data.giftImg)
        // icon2 shows the gift image at 12% opacity, while img below shows the same image fully
        // opaque.
        view.findViewById<SimpleDraweeView>(R.id.icon2).alpha = 0.12f
        // A count of 3 shows as "x3".
        view.findViewById<TextView>(R.id.num).text = "x" + data.num

        view.findViewById<SimpleDraweeView>(R.id.img).setImageURI(data.giftImg)

        // Tapping requires userMModel to be set, unlike the text bindings above; a null throws
        // here.
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe { portraitClick.invoke(data.userMModel!!) }

        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener {
            jumpHomePage(activity,data)
            // Returning true consumes the long press, so it does not also count as a tap.
            true
        }
        try {
            // The colours are applied in order, so the first that fails to parse skips the ones
            // after it.
            view.findViewById<TextView>(R.id.tvTitle).setTextColor(Color.parseColor(data.color1))
            view.findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(data.color2))
            view.findViewById<TextView>(R.id.attributeUp).setTextColor(Color.parseColor(data.color3))
        } catch (e:java.lang.Exception){
            // Missing or unparseable colours keep the default text colours.
        }

    }
}
