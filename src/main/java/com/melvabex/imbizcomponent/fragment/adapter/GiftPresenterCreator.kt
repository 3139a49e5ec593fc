/*
 * Creates the presenter for an ItemMyGiftModelView, pairing the view with a MyGiftResendListener
 * built around this creator.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.gift.presenter.ItemMyGiftPresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyGiftModelView

class GiftPresenterCreator(val adapter: ImChatAdapter) : PresenterCreator<ItemMyGiftModelView, ItemMyGiftPresenter> {

    override fun createPresenter(view: ItemMyGiftModelView): ItemMyGiftPresenter {
        // Each presenter gets its own listener, and every one holds this creator and, through it,
        // the adapter.
        return ItemMyGiftPresenter(view, MyGiftResendListener(this))
    }

}
