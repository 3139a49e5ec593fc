/*
 * Builds an ItemMyImgPresenter for each ItemMyImgModelView and routes that presenter's resend
 * callback back to the owning ImChatAdapter.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.chat.presenter.img.ItemMyImgPresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView

class MyImgPresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemMyImgModelView, ItemMyImgPresenter> {
    override fun createPresenter(view: ItemMyImgModelView): ItemMyImgPresenter {
        // The lambda looks up onResendListener only when it is invoked, so a listener set later is
        // still used; with none set, the resend does nothing.
        return ItemMyImgPresenter(view) { content: String, localId: Long ->
            adapter.onResendListener?.invoke(content, localId)
        }
    }

}
