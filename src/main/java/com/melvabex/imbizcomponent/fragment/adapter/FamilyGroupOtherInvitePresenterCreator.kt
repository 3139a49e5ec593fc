/*
 * Builds the presenter for another member's invite item in a family group chat, with a callback
 * that relays the value it is given to the adapter's portrait click listener.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemVIew.invite.ItemFamilyGroupOtherInviteModelView
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.presenter.invite.ItemFamilyGroupOtherInvitePresenter

class FamilyGroupOtherInvitePresenterCreator(private val adapter: ImChatAdapter) : PresenterCreator<ItemFamilyGroupOtherInviteModelView, ItemFamilyGroupOtherInvitePresenter> {

    override fun createPresenter(view: ItemFamilyGroupOtherInviteModelView): ItemFamilyGroupOtherInvitePresenter {
        return ItemFamilyGroupOtherInvitePresenter(view) {
            // The adapter's listener is fetched on every call, so later changes to it take effect
            // here; when it is null the call does nothing.
            adapter.portraitClickListener?.invoke(it)
        }
    }

}
