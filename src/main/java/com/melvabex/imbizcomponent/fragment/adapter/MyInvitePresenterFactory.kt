/*
 * Stateless function object that wraps a given ItemMyInviteModelView in a new
 * ItemMyInvitePresenter, so one shared instance can serve every call.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.imbizcomponent.fragment.invite.presenter.ItemMyInvitePresenter
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemMyInviteModelView

object MyInvitePresenterFactory : Function1<ItemMyInviteModelView, ItemMyInvitePresenter> {
    override fun invoke(p1: ItemMyInviteModelView): ItemMyInvitePresenter =
            ItemMyInvitePresenter(p1)
}
