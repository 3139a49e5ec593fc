/*
 * Stateless singleton ViewCreator for ItemFamilyGroupOthersMsgModelView rows, with creation
 * delegated to the view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemFamilyGroupOthersMsgModelView

object FamilyGroupOthersMsgViewCreator: ViewCreator<ItemFamilyGroupOthersMsgModelView> {

    /**
     * The parent goes straight to inflate, and the adapter receives the inflated view unchanged.
     */
    override fun createView(parent: ViewGroup): ItemFamilyGroupOthersMsgModelView {
        return ItemFamilyGroupOthersMsgModelView.inflate(parent)
    }
}
