/*
 * Creates presenters for another user's text message and forwards the presenter's user callback to
 * the adapter.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemGroupOthersMsgModelView
import com.melvabex.imbizcomponent.fragment.presenter.text.ItemGroupOthersMsgPresenter

/**
 * 其它用户文字消息Presenter创建策略类
 */
internal class GroupOthersMsgPresenterCreator(val adapter: ImChatAdapter) :
    PresenterCreator<ItemGroupOthersMsgModelView, ItemGroupOthersMsgPresenter> {

    /**
     * The listener is read when the lambda runs, not when the presenter is built, so it may still
     * be unset at this point, and null means no action.
     */
    override fun createPresenter(view: ItemGroupOthersMsgModelView): ItemGroupOthersMsgPresenter {
        return ItemGroupOthersMsgPresenter(view, { userModel ->
            adapter.portraitClickListener?.invoke(userModel)
        })
    }

}
