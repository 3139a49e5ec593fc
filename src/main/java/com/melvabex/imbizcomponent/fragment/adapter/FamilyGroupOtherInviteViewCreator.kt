/*
 * Stateless singleton ViewCreator that supplies ItemFamilyGroupOtherInviteModelView rows by
 * delegating to that view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemFamilyGroupOtherInviteModelView

object FamilyGroupOtherInviteViewCreator: ViewCreator<ItemFamilyGroupOtherInviteModelView> {
    /**
     * Each call passes the given parent to inflate and returns whatever inflate returns.
     */
    override fun createView(parent: ViewGroup): ItemFamilyGroupOtherInviteModelView {
        return ItemFamilyGroupOtherInviteModelView.inflate(parent)
    }
}
