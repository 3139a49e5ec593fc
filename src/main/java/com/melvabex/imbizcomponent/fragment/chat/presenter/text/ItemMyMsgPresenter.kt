/*
 * Binds the user's own chat text messages: the sender portrait, the message text, a portrait tap
 * that opens the home page, and a send-status indicator. bind sets everything up, while
 * refreshLocal redraws only the status when the adapter passes the send-status payload. The
 * indicator is driven by data.status and by one attach listener held per presenter, which switches
 * the indicator to loading each time it is attached to a window. Tapping the error view marks the
 * message as sending again and hands its text and localId to the onResend callback supplied by the
 * owner.
 */
package com.melvabex.imbizcomponent.fragment.chat.presenter.text

import android.view.View
import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chattext.ChatTextModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemMyMsgModelView
import com.melvabex.imbizcomponent.view.ImMsgStatusView
import io.reactivex.rxjava3.functions.Consumer
import org.koin.java.KoinJavaComponent

class ItemMyMsgPresenter(view: ItemMyMsgModelView,private val onResend: (String, Long) -> Unit) : BasePresenter<ItemMyMsgModelView, ChatTextModel>(view) {
    val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
    /**
     * There is one instance per presenter, so every remove call in updateStatus targets the same
     * object that was added.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = AttachStateListener(view)

    override fun bind(data: ChatTextModel) {
        view.findViewById<SGPortraitView>(R.id.portraitView).setImageWithPortrait(data.senderProfile?.portrait)
        view.findViewById<TextView>(R.id.tvContent).text = data.text
        view.findViewById<SGPortraitView>(R.id.portraitView).clicks().subscribe(Consumer {
            jumpHomePage(activity, data) })
        updateStatus(data)
    }

    override fun refreshLocal(data: ChatTextModel, payloads: MutableList<Any>) {
        super.refreshLocal(data, payloads)
        // Only the first payload is checked, and any other payload leaves the row as the base
        // refresh left it.
        if (payloads[0] == "payload_send_status") {
            updateStatus(data)
        }
    }


    // status 0 hides the indicator, 1 shows loading once attached, anything else shows the error with resend
    private fun updateStatus(data: ChatTextModel) {
        if (data.status == 0) {
            view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
            view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
        } else {
            view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
            if (data.status == 1) {
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
                // Removing first keeps repeated binds with status 1 from registering the listener
                // twice.
                view.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            } else {
                view.findViewById<ImMsgStatusView>(R.id.statusView).setError()
                view.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(object : DebouncedClickListener() {

                    override fun onDebouncedClick(v: View) {
                        // Status 1 makes a later rebind show loading rather than the error again.
                        data.status = 1
                        view.findViewById<ImMsgStatusView>(R.id.statusView).setLoading()
                        // A null text is sent as an empty string and a null localId as 0.
                        val text = data.text ?: ""
                        val localId = data.localId ?: 0L
                        onResend(text, localId)
                    }
                })
                // Dropping the listener stops a later attach from replacing the error with
                // loading.
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }
    }




    class AttachStateListener(private val messageView: ItemMyMsgModelView) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View?) {
            messageView.findViewById<ImMsgStatusView>(R.id.statusView).setLoading()
        }

        override fun onViewDetachedFromWindow(v: View?) {
        }
    }

}
