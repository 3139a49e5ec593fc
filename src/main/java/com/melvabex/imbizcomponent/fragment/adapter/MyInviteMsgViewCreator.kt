/*
 * Stateless singleton ViewCreator that supplies ItemMyInviteModelView rows by delegating to that
 * view's inflate factory.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemMyInviteModelView

object MyInviteMsgViewCreator: ViewCreator<ItemMyInviteModelView> {
    /**
     * The parent is passed straight to inflate.
     */
    override fun createView(parent: ViewGroup): ItemMyInviteModelView {
        return ItemMyInviteModelView.inflate(parent)
    }
}
