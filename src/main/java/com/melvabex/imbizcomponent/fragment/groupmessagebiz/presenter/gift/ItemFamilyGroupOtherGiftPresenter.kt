/*
 * Binds a family group chat gift message into its row view. bind fills in the sender's name,
 * family badge and portrait, then the title, recipient, target label, charm text, gift image and
 * count from the model. Last, it colours the row through a GiftRowColors helper created once per
 * presenter. A tap on the portrait hands the sender profile to the portraitClick callback given by
 * the caller, while a long press opens a home page through jumpHomePage. Each bind looks views up
 * by id and sets them again, so a recycled row shows the latest model.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.presenter.gift

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.GiftRowColors
import com.melvabex.imbizcomponent.exts.FamilyIconHelper
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.ImFamilyGroupChatOthersGiftModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemFamilyGroupOtherGiftModelView
import io.reactivex.rxjava3.functions.Consumer

@SuppressLint("SetTextI18n")
class ItemFamilyGroupOtherGiftPresenter(
    view: ItemFamilyGroupOtherGiftModelView,
    private val portraitClick: (GSProfile) -> Unit
) : BasePresenter<ItemFamilyGroupOtherGiftModelView, ImFamilyGroupChatOthersGiftModel>(view) {

    /**
     * Built once from the row view and reused by every bind.
     */
    private val colors = GiftRowColors(view)

    @SuppressLint("CheckResult")
    override fun bind(data: ImFamilyGroupChatOthersGiftModel) {

        // The family badge goes in the right-hand drawable slot of the name; a missing profile,
        // family_id or identity falls back to 0 for the lookup.
        view.findViewById<TextView>(R.id.name).setCompoundDrawables(
            null,
            null,
            FamilyIconHelper.getFamilyIcon(data.senderProfile?.family_id
                ?: 0,
                data.senderProfile?.identity ?: 0),
                null
        )

        view.findViewById<TextView>(R.id.name).text = data.senderProfile?.nick
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvName).text = data.receiveName
        view.findViewById<TextView>(R.id.reLable).text = data.toWhom
        view.findViewById<TextView>(R.id.attributeUp).text = data.charm

        // icon2 shows the gift image as a faint backdrop, since the same view drops to 12% opacity
        // below, while img shows it at full strength.
        view.findViewById<SimpleDraweeView>(R.id.icon2).setImageURI(data.giftImg)

        // The count gets an x prefix, so a num of 3 reads x3.
        view.findViewById<TextView>(R.id.num).text = "x" + data.num
        view.findViewById<ImageView>(R.id.icon2).alpha = 0.12f

        view.findViewById<SimpleDraweeView>(R.id.img).setImageURI(data.giftImg)

        // Portrait taps arrive as an Rx stream and are forwarded to portraitClick.
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView))
            .subscribe(object : Consumer<Unit> {
                override fun accept(t: Unit) {
                    // A tap on a message with no sender profile does nothing.
                    data.senderProfile?.let { portraitClick(it) }
                }

            })

        // Returning true consumes the long press, so Android does not follow it with a normal
        // click.
        view.findViewById<SGPortraitView>(R.id.portraitView).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                jumpHomePage(activity, data)
                return true
            }
        })

        // The model's three colours go to the shared helper at the end of every bind.
        colors.apply(data.color1, data.color2, data.color3)
    }
}
