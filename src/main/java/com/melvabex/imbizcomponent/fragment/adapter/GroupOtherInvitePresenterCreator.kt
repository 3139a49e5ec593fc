/*
 * Creates presenters for another user's invite message and routes their portrait callback to the
 * adapter's listener.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemGroupOtherInviteModelView
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.presenter.invite.ItemGroupOtherInvitePresenter

/**
 * 其他用户邀请消息presenter构建策略类
 */
internal class GroupOtherInvitePresenterCreator(val adapter: ImChatAdapter) :
    PresenterCreator<ItemGroupOtherInviteModelView, ItemGroupOtherInvitePresenter> {

    /**
     * Each view gets a new presenter. The lambda fetches portraitClickListener on each run, so
     * later changes apply, and a null listener makes the call a no-op.
     */
    override fun createPresenter(view: ItemGroupOtherInviteModelView): ItemGroupOtherInvitePresenter {
        return ItemGroupOtherInvitePresenter(view, { userModel ->
            adapter.portraitClickListener?.invoke(userModel)
        })
    }

}
