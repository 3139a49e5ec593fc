/*
 * Stateless singleton ViewCreator that supplies ItemGroupOtherInviteModelView rows through that
 * view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemGroupOtherInviteModelView

object GroupOtherInviteViewCreator: ViewCreator<ItemGroupOtherInviteModelView> {
    /**
     * Each call forwards the given parent to inflate and returns the inflated view unchanged.
     */
    override fun createView(parent: ViewGroup): ItemGroupOtherInviteModelView {
        return ItemGroupOtherInviteModelView.inflate(parent)
    }
}
