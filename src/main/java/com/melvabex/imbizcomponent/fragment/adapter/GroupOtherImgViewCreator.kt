/*
 * Stateless singleton ViewCreator for ItemGroupOtherImgModelView, which delegates creation to that
 * view's inflate.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemGroupOtherImgModelView

object GroupOtherImgViewCreator: ViewCreator<ItemGroupOtherImgModelView> {

    /**
     * The parent is passed along so the view is inflated against its container.
     */
    override fun createView(parent: ViewGroup): ItemGroupOtherImgModelView {
        return ItemGroupOtherImgModelView.inflate(parent)
    }
}
