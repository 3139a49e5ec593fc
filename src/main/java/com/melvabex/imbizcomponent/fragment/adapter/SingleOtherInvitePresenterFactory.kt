/*
 * A singleton function object that maps an ItemOtherInviteModelView to a new
 * ItemOtherInvitePresenter, so it can be passed where a lambda is expected.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.invite.ItemOtherInviteModelView
import com.melvabex.imbizcomponent.fragment.invite.presenter.ItemOtherInvitePresenter

/**
 * 其它用户邀请presenter构建策略类
 */
internal object SingleOtherInvitePresenterFactory :
    (ItemOtherInviteModelView) -> ItemOtherInvitePresenter {

    /**
     * Only the view is supplied, and no portrait callback is wired here.
     */
    override fun invoke(view: ItemOtherInviteModelView): ItemOtherInvitePresenter {
        return ItemOtherInvitePresenter(view)
    }


}
