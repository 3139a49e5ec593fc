/*
 * Stateless singleton ViewCreator for ItemFamilyGroupOtherImgModelView, where createView defers
 * entirely to the view's own inflate.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemFamilyGroupOtherImgModelView

object FamilyGroupOtherImgViewCreator: ViewCreator<ItemFamilyGroupOtherImgModelView> {

    /**
     * The parent is forwarded so that inflation sees the container the row belongs to.
     */
    override fun createView(parent: ViewGroup): ItemFamilyGroupOtherImgModelView {
        return ItemFamilyGroupOtherImgModelView.inflate(parent)
    }
}
