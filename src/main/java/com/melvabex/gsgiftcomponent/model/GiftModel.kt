package com.melvabex.gsgiftcomponent.model

import com.melvabex.gs.repository.gift.GiftModels as GSGift

/**
 * Pairs a gift with its selection flag, unselected by default.
 */
class GiftModel(val giftEntity: GSGift.Gift, var selected: Boolean = false)
