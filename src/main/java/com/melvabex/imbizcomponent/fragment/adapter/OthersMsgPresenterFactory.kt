/*
 * Singleton PresenterCreator that pairs each ItemOthersMsgModelView with a fresh
 * ItemOthersMsgPresenter; unlike the own-message creators, it wires no resend callback.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.chat.presenter.text.ItemOthersMsgPresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView

object OthersMsgPresenterFactory : PresenterCreator<ItemOthersMsgModelView, ItemOthersMsgPresenter> {
    /**
     * A new presenter is built on every call, so no presenter is shared between views.
     */
    override fun createPresenter(view: ItemOthersMsgModelView) = ItemOthersMsgPresenter(view)
}
