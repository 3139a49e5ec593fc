/*
 * Pairs a repository gift with a mutable flag marking it as selected.
 */
package com.melvabex.gsgiftcomponent.model

import com.melvabex.gs.repository.gift.GiftModels

class GiftModel(val giftEntity: GiftModels.Gift, var selected: Boolean = false)
