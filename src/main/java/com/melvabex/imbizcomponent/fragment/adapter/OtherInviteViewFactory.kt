/*
 * Stateless view creator returning an ItemOtherInviteModelView inflated with the given container;
 * being an object, it needs no construction and is shared everywhere.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemOtherInviteModelView

object OtherInviteViewFactory : ViewCreator<ItemOtherInviteModelView> {
    override fun createView(container: ViewGroup): ItemOtherInviteModelView =
            ItemOtherInviteModelView.inflate(container)
}
