/*
 * Creates presenters for another user's gift item and routes their portrait callback to the
 * adapter.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemGroupOtherGiftModelView
import com.melvabex.imbizcomponent.fragment.presenter.gift.ItemGroupOtherGiftPresenter

/**
 * 其它用户礼物Presenter创建策略类
 */
internal class GroupOtherGiftPresenterCreator(val adapter: ImChatAdapter) :
    PresenterCreator<ItemGroupOtherGiftModelView, ItemGroupOtherGiftPresenter> {

    /**
     * Each call builds a new presenter. The lambda looks up adapter.portraitClickListener each
     * time it runs, so a listener set later is still used, and while it is null the call does
     * nothing.
     */
    override fun createPresenter(view: ItemGroupOtherGiftModelView): ItemGroupOtherGiftPresenter {
        return ItemGroupOtherGiftPresenter(view, { userModel ->
            adapter.portraitClickListener?.invoke(userModel)
        })
    }

}
