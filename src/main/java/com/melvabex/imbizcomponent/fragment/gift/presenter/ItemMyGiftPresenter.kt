/*
 * Fills a sent-gift row from its model: sender portrait, title, receiver, charm, count, the gift
 * image twice and the row colors through GiftRowColors. The status indicator follows data.status.
 * At 0 it is hidden. At 1 it is shown and set to loading when the row attaches. Any other value
 * shows an error whose click marks the model as sending and calls onResend. refreshLocal reruns
 * only the status step for the "payload_send_status" payload.
 */
package com.melvabex.imbizcomponent.fragment.gift.presenter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.GiftRowColors
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.giftimage.ImChatMyGiftModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyGiftModelView
import com.melvabex.imbizcomponent.view.ImMsgStatusView
import io.reactivex.rxjava3.functions.Consumer

/**
 * Binds a sent gift message to [ItemMyGiftModelView].
 */
class ItemMyGiftPresenter(view: ItemMyGiftModelView, private val onResend: (content: String, localId: Long /*本地ID*/) -> Unit) : BasePresenter<ItemMyGiftModelView, ImChatMyGiftModel>(view) {

    /**
     * One shared instance, so the remove calls below can find it and remove-before-add keeps at
     * most one registration.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = AttachStateListener(view)

    private val colors = GiftRowColors(view)

    //发送状态 (0: sent, 1: sending, otherwise failed)
    private fun updateStatus(data: ImChatMyGiftModel) {
        // Sent: removing the listener stops a later reattach from putting the hidden indicator
        // back into loading.
        if (data.status == 0) {
            view.findViewById<ImMsgStatusView>(R.id.statusView).setVisibility(View.INVISIBLE)
            view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
        } else {
            view.findViewById<ImMsgStatusView>(R.id.statusView).setVisibility(View.VISIBLE)
            if (data.status == 1) {
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
                // Loading is applied by AttachStateListener when the row is attached, not here.
                view.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            } else {
                // Failed: the error view becomes a retry button.
                view.findViewById<ImMsgStatusView>(R.id.statusView).setError()
                view.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        // The model itself is marked as sending, so a later rebind of it shows
                        // loading instead of the error.
                        data.status = 1
                        this@ItemMyGiftPresenter.view.findViewById<ImMsgStatusView>(R.id.statusView).setLoading()
                        // A null title is sent as "" and a null localId as 0.
                        onResend?.let { it(data.title ?: "", data.localId ?: 0) }
                    }
                })
                // Removed so that reattaching does not replace the error with loading.
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(data: ImChatMyGiftModel) {
        view.findViewById<SGPortraitView>(R.id.portraitView).setPortraitUrl(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.tvTitle).text = data.title
        view.findViewById<TextView>(R.id.tvName).text = data.receiveName
        view.findViewById<TextView>(R.id.reLable).text = data.toWhom
        view.findViewById<TextView>(R.id.attributeUp).text = data.charm
        // For example, num 3 shows "x3".
        view.findViewById<TextView>(R.id.num).text = "x" + data.num.toString()
        view.findViewById<SimpleDraweeView>(R.id.icon2).setImageURI(data.giftImg)
        // The same gift image is reused here as a faint copy at 12% opacity.
        view.findViewById<SimpleDraweeView>(R.id.icon2).alpha = 0.12F
        view.findViewById<SimpleDraweeView>(R.id.img).setImageURI(data.giftImg)
        updateStatus(data)

        //跳转主页
        RxViewBindings.clicks(view.findViewById<SGPortraitView>(R.id.portraitView)).subscribe(object : Consumer<Unit> {
            override fun accept(t: Unit) {
                jumpHomePage(activity, data)
            }
        })
        // The model's three color values are applied last, after all text and images are set.
        colors.apply(data.color1, data.color2, data.color3)
    }

    override fun refreshLocal(data: ImChatMyGiftModel, payloads: MutableList<Any>) {
        super.refreshLocal(data, payloads)
        // Only the first payload is checked, so an empty payload list throws
        // IndexOutOfBoundsException.
        if (payloads[0] == "payload_send_status") {
            updateStatus(data)
        }
    }

    /**
     * On attach it switches the status view to loading; detach does nothing.
     */
    class AttachStateListener(val modelView: ItemMyGiftModelView) : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View?) {
        }

        override fun onViewAttachedToWindow(v: View?) {
            modelView.findViewById<ImMsgStatusView>(R.id.statusView).setLoading()
        }
    }
}
