/*
 * Builds the presenter for another member's text message item in a family group chat, wiring in a
 * callback that passes its argument to the adapter's portrait click listener.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.text.ItemFamilyGroupOthersMsgModelView
import com.melvabex.imbizcomponent.fragment.presenter.text.ItemFamilyGroupOthersMsgPresenter

class FamilyGroupOthersMsgPresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemFamilyGroupOthersMsgModelView, ItemFamilyGroupOthersMsgPresenter> {

    override fun createPresenter(view: ItemFamilyGroupOthersMsgModelView): ItemFamilyGroupOthersMsgPresenter {
        return ItemFamilyGroupOthersMsgPresenter(view) {
            // The listener is fetched only when the callback fires, so it may be set after
            // creation, and a null value is silently ignored.
            adapter.portraitClickListener?.invoke(it)
        }
    }
}
