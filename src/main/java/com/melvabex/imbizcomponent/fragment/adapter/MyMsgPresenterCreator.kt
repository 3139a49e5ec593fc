/*
 * Builds an ItemMyMsgPresenter for each ItemMyMsgModelView and routes its resend callback to the
 * owning ImChatAdapter.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.chat.presenter.text.ItemMyMsgPresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemMyMsgModelView

class MyMsgPresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemMyMsgModelView, ItemMyMsgPresenter> {
    override fun createPresenter(view: ItemMyMsgModelView): ItemMyMsgPresenter {
        // The listener is read at call time rather than captured, so replacing it on the adapter
        // takes effect; when it is null, the resend is ignored.
        return ItemMyMsgPresenter(view) { content: String, localId: Long ->
            adapter.onResendListener?.invoke(content, localId)
        }
    }
}
