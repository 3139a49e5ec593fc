/*
 * Binds one sent-image row of the chat list and keeps its status icon in step with the model's
 * status. bind sets the portrait, image and status. refreshLocal redraws only the status when the
 * adapter passes the send-status payload. bindImage is shared with the received-image presenter.
 */
package com.melvabex.imbizcomponent.fragment.chat.presenter.img

import android.view.View
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.activity.PhotoViewActivity
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chatimage.ChatImageModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView
import com.melvabex.imbizcomponent.view.ImMsgStatusView

/**
 * Binds an image the user sent: tapping it opens the photo viewer, the portrait opens the home
 * page, and a failed send (status 2) shows the error icon that resends the image.
 */
class ItemMyImgPresenter(view: ItemMyImgModelView, private val onResend: (String, Long) -> Unit) :
    BasePresenter<ItemMyImgModelView, ChatImageModel>(view) {

    override fun bind(data: ChatImageModel) {
        val portrait = view.findViewById<SGPortraitView>(R.id.portraitView)
        portrait.setPortraitUrl(data.senderProfile?.portrait)
        portrait.clicks().subscribe { jumpHomePage(activity, data) }
        bindImage(view.findViewById(R.id.img), data.img, data.width, data.height)
        updateStatus(data)
    }

    override fun refreshLocal(data: ChatImageModel, payloads: MutableList<Any>) {
        // Only the first payload is checked. Any other payload leaves the row as it is.
        if (payloads[0] == "payload_send_status") updateStatus(data)
    }

    private fun updateStatus(data: ChatImageModel) {
        val statusView = view.findViewById<ImMsgStatusView>(R.id.statusView)
        // Status 0 hides the icon but keeps its space. Status 1 shows the spinner and status 2 the
        // error icon.
        statusView.visibility = if (data.status == 0) View.INVISIBLE else View.VISIBLE
        if (data.status == 1) statusView.setLoading()
        if (data.status == 2) {
            statusView.setError()
            statusView.errorView.setOnClickListener(object : DebouncedClickListener() {
                override fun onDebouncedClick(view: View) {
                    // The model is set to 1 and the spinner shown before onResend, so the row
                    // shows sending at once. A missing image or id goes out as an empty string or
                    // 0.
                    data.status = 1
                    statusView.setLoading()
                    onResend(data.img ?: "", data.localId ?: 0L)
                }
            })
        }
    }
}

/** Shows url in the bubble at width x height (when known); a tap opens it in the photo viewer. */
internal fun BasePresenter<*, *>.bindImage(img: SimpleDraweeView, url: String?, width: Int, height: Int) {
    img.setImageURI(url)
    // A zero width or height keeps the layout's size; for example, 0 x 300 leaves both as laid
    // out.
    if (width != 0 && height != 0) {
        img.layoutParams.width = width
        img.layoutParams.height = height
    }
    img.setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(view: View) {
            if (url != null) PhotoViewActivity.start(context, url)
        }
    })
}
