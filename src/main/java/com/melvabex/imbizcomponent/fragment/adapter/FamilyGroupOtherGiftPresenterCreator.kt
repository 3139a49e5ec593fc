/*
 * Builds the presenter for another member's gift item in a family group chat, giving it a callback
 * that hands whatever value it receives to the adapter's portrait click listener.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.gift.ItemFamilyGroupOtherGiftModelView
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.presenter.gift.ItemFamilyGroupOtherGiftPresenter

class FamilyGroupOtherGiftPresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemFamilyGroupOtherGiftModelView, ItemFamilyGroupOtherGiftPresenter> {

    override fun createPresenter(view: ItemFamilyGroupOtherGiftModelView): ItemFamilyGroupOtherGiftPresenter {
        return ItemFamilyGroupOtherGiftPresenter(view) {
            // The listener is read each time the callback runs, so one set after this presenter
            // was built still applies, and a null listener makes it a no-op.
            adapter.portraitClickListener?.invoke(it)
        }
    }

}
