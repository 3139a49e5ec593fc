/*
 * Stateless singleton ViewCreator for ItemGroupOthersMsgModelView, where creation is delegated to
 * the view's inflate.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemGroupOthersMsgModelView

object GroupOthersMsgViewCreator: ViewCreator<ItemGroupOthersMsgModelView> {

    /**
     * The parent is forwarded so that inflation sees the row's container.
     */
    override fun createView(parent: ViewGroup): ItemGroupOthersMsgModelView {
        return ItemGroupOthersMsgModelView.inflate(parent)
    }
}
