/*
 * Stateless singleton ViewCreator producing ItemMyGiftModelView rows through that view's inflate
 * factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemMyGiftModelView

object MyGiftMsgViewCreator: ViewCreator<ItemMyGiftModelView> {
    /**
     * Each call hands the parent to inflate and returns its result.
     */
    override fun createView(parent: ViewGroup): ItemMyGiftModelView {
        return ItemMyGiftModelView.inflate(parent)
    }
}
