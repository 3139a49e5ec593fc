/*
 * Creates presenters for another user's image item and hands each one a
 * GroupOtherImgPortraitCallback.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemGroupOtherImgModelView
import com.melvabex.imbizcomponent.fragment.presenter.img.ItemGroupOtherImgPresenter

/**
 * 其它用户图片Presenter创建策略类
 */
internal class GroupOtherImgPresenterCreator(val adapter: ImChatAdapter) :
    PresenterCreator<ItemGroupOtherImgModelView, ItemGroupOtherImgPresenter> {

    /**
     * The callback is given this creator itself, not the adapter, and the adapter stays reachable
     * from it through the public adapter property.
     */
    override fun createPresenter(view: ItemGroupOtherImgModelView): ItemGroupOtherImgPresenter {
        return ItemGroupOtherImgPresenter(view, GroupOtherImgPortraitCallback(this))
    }
}
