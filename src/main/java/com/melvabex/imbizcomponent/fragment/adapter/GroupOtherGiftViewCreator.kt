/*
 * Stateless singleton ViewCreator producing ItemGroupOtherGiftModelView rows through that view's
 * inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemGroupOtherGiftModelView

object GroupOtherGiftViewCreator: ViewCreator<ItemGroupOtherGiftModelView> {
    /**
     * Each call forwards the parent to inflate and returns its result directly.
     */
    override fun createView(parent: ViewGroup): ItemGroupOtherGiftModelView {
        return ItemGroupOtherGiftModelView.inflate(parent)
    }
}
