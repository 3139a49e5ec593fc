/*
 * Stateless singleton ViewCreator for ItemMyImgModelView, which delegates creation to that view's
 * inflate.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemMyImgModelView

object MyImgMsgViewCreator: ViewCreator<ItemMyImgModelView> {
    /**
     * The parent is forwarded to inflate, and the result is returned unchanged.
     */
    override fun createView(parent: ViewGroup): ItemMyImgModelView {
        return ItemMyImgModelView.inflate(parent)
    }
}
