/*
 * Stateless singleton ViewCreator that produces ItemFamilyGroupOtherGiftModelView rows for the
 * adapter by delegating to that view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemFamilyGroupOtherGiftModelView

object FamilyGroupOtherGiftViewCreator: ViewCreator<ItemFamilyGroupOtherGiftModelView> {

    /**
     * The parent is handed straight to inflate and its result is returned unchanged.
     */
    override fun createView(parent: ViewGroup): ItemFamilyGroupOtherGiftModelView {
        return ItemFamilyGroupOtherGiftModelView.inflate(parent)
    }
}
