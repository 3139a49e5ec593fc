/*
 * Binds an outgoing chat-invite row from a ChatInviteModel and also shows its send status. bind
 * fills the portrait, text, optional image and button label, wires the row and portrait clicks,
 * and then calls updateStatus. refreshLocal runs only updateStatus when the payload marks a status
 * change. The status view either shows an error with a retry listener that sets status 1, or shows
 * loading through an attach listener. That listener must be the single shared instance so that it
 * can be removed again.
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
import com.melvabex.gsbasecomponent.ui.listener.DebouncedClickListener
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.exts.jumpHomePage
import com.melvabex.imbizcomponent.fragment.chatinvite.ChatInviteModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemMyInviteModelView
import com.melvabex.imbizcomponent.view.ImMsgStatusView

class ItemMyInvitePresenter(view: ItemMyInviteModelView) : BasePresenter<ItemMyInviteModelView, ChatInviteModel>(view) {
    /**
     * One instance per presenter, so the add and remove calls in updateStatus always target the
     * same listener object.
     */
    var attachStateChangeListener: View.OnAttachStateChangeListener = AttachStateListener(view)

    /**
     * Registered on the status view, so loading is drawn each time that view is attached to a
     * window, not at bind time.
     */
    internal class AttachStateListener(private val modelView: ItemMyInviteModelView) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(view: View?) {
            modelView.findViewById<ImMsgStatusView>(R.id.statusView).setLoading()
        }

        override fun onViewDetachedFromWindow(view: View?) {
        }
    }

    /**
     * Holds the model so a retry click can switch it back to the loading state.
     */
    class RetryClickListener(private val data: ChatInviteModel) : DebouncedClickListener() {

        override fun onDebouncedClick(view: View) {
            // Only the model changes here; status 1 is the value updateStatus treats as loading.
            data.status = 1
            var parent = view.parent
            // Walks up from the clicked error view until it reaches an ImMsgStatusView or runs out
            // of parents. If none is found, the safe cast gives null and nothing is shown.
            while (parent != null && parent !is ImMsgStatusView) parent = parent.parent
            (parent as? ImMsgStatusView)?.setLoading()
        }
    }

    // status 0 hides the indicator, 1 shows loading, anything else shows the error with a retry
    private fun updateStatus(data: ChatInviteModel){
        if (data.status == 0) {
            //hide
            view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.INVISIBLE
            // Removed so that a later attach cannot turn a hidden indicator back to loading.
            view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
        } else {
            view.findViewById<ImMsgStatusView>(R.id.statusView).visibility = View.VISIBLE
            if (data.status == 1) {
                // Removing before adding keeps at most one registration, even when the same row is
                // bound repeatedly.
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
                view.findViewById<ImMsgStatusView>(R.id.statusView).addOnAttachStateChangeListener(attachStateChangeListener)
            } else {
                view.findViewById<ImMsgStatusView>(R.id.statusView).setError()

                // A new listener is set on each error bind, so retry always changes the model
                // currently bound.
                view.findViewById<ImMsgStatusView>(R.id.statusView).errorView.setOnClickListener(RetryClickListener(data))
                // Removed so that an attach cannot overwrite the error state with loading.
                view.findViewById<ImMsgStatusView>(R.id.statusView).removeOnAttachStateChangeListener(attachStateChangeListener)
            }
        }
    }
    override fun bind(data: ChatInviteModel) {
        val portrait = view.findViewById<SGPortraitView>(R.id.portraitView)
        portrait.setPortraitUrl(data.senderProfile?.portrait)

        view.findViewById<TextView>(R.id.tvContent).text = data.content

        // TextUtils.isEmpty is true for both null and "". GONE then frees the image's layout
        // space.
        if (TextUtils.isEmpty(data.img)){
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).visibility = View.GONE
        }else{
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).visibility = View.VISIBLE
            view.findViewById<SimpleDraweeView>(R.id.icon_invite).setImageURI(data.img)
        }

        view.clicks().subscribe {
            SGSchemeManage.execute(context,Uri.parse(data.scheme))
        }

        portrait.clicks().subscribe {
            jumpHomePage(activity,data)
        }

        view.findViewById<TextView>(R.id.enter).text = data.btnText

        updateStatus(data)
    }

    /**
     * When the first payload is "payload_send_status", only the indicator is refreshed and the
     * content fields are left as they are.
     */
    override fun refreshLocal(data: ChatInviteModel, payloads: MutableList<Any>) {
        super.refreshLocal(data, payloads)
        if (payloads[0] == "payload_send_status") {
            updateStatus(data)
        }
    }
}
