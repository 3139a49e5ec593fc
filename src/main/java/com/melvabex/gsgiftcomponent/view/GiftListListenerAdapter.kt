/*
 * Implements both gift list callbacks as empty bodies, so subclasses override only the
 * notifications they need.
 */
package com.melvabex.gsgiftcomponent.view

import com.melvabex.gsgiftcomponent.callback.GiftListCallback
import com.melvabex.gsgiftcomponent.model.GiftState

abstract class GiftListListenerAdapter : GiftListCallback {
    override fun onGiftsLoaded(giftList: List<GiftState>?) {
    }

    override fun onGiftsUpdated(giftList: MutableList<GiftState>?) {
    }

}
