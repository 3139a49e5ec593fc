/*
 * Builds the presenter for another member's image item in a family group chat, passing a callback
 * that forwards its argument to the adapter's portrait click listener.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.img.ItemFamilyGroupOtherImgModelView
import com.melvabex.imbizcomponent.fragment.presenter.img.ItemFamilyGroupOtherImgPresenter

class FamilyGroupOtherImgPresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemFamilyGroupOtherImgModelView, ItemFamilyGroupOtherImgPresenter> {

    override fun createPresenter(view: ItemFamilyGroupOtherImgModelView): ItemFamilyGroupOtherImgPresenter {
        return ItemFamilyGroupOtherImgPresenter(view) {
            // The listener is looked up at call time rather than captured now, and the safe call
            // skips it when the adapter has none.
            adapter.portraitClickListener?.invoke(it)
        }
    }

}
