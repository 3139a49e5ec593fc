/*
 * Binds a received image row with only a portrait and an image; there is no send status, since the
 * user did not send it. Image sizing and the tap to the photo viewer come from bindImage in
 * ItemMyImgPresenter's file.
 */
package com.melvabex.imbizcomponent.fragment.messagebiz.presenter.img

import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chat.presenter.img.bindImage
import com.melvabex.imbizcomponent.fragment.chatimage.ReceivedChatImageModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemOtherImgModelView

/**
 * Binds an image received in a private chat: the portrait opens the sender's home page, the image
 * the photo viewer.
 */
class ItemOtherImgPresenter(view: ItemOtherImgModelView) : BasePresenter<ItemOtherImgModelView, ReceivedChatImageModel>(view) {

    override fun bind(data: ReceivedChatImageModel) {
        val portrait = view.findViewById<SGPortraitView>(R.id.portraitView)
        portrait.setPortraitUrl(data.senderProfile?.portrait)
        // A portrait tap passes this message's data to jumpHomePage.
        portrait.clicks().subscribe { jumpHomePage(activity, data) }
        bindImage(view.findViewById(R.id.img), data.img, data.width, data.height)
    }
}
