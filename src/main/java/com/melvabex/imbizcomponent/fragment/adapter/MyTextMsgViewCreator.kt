/*
 * Stateless singleton ViewCreator for ItemMyMsgModelView rows, with creation delegated to that
 * view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemMyMsgModelView

object MyTextMsgViewCreator: ViewCreator<ItemMyMsgModelView> {

    /**
     * Each call forwards the parent to inflate and returns the inflated view.
     */
    override fun createView(parent: ViewGroup): ItemMyMsgModelView {
        return ItemMyMsgModelView.inflate(parent)
    }

}
