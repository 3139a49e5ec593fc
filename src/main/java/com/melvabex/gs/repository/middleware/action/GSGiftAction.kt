/*
 * Defines the gift actions as MviAction values; because GSGiftAction is sealed, a `when` over it
 * can cover all four cases without an else branch.
 */
package com.melvabex.gs.repository.middleware.action

import com.melvabex.gs.repository.mvi.MviAction

sealed class GSGiftAction : MviAction {
    data class SendGiftAction(
        val gift_id: Long,
        val sender: Long,
        val recipient: Long,
        val im_type: Long,
        val group_id: Long,
        val gift_wall_id: Long
    ) : GSGiftAction()

    /**
     * Repeats every SendGiftAction field and adds props_id, goods_id and num, but it is a separate
     * class rather than a subtype of SendGiftAction.
     */
    data class SendBagGiftAction(
        val gift_id: Long,
        val sender: Long,
        val recipient: Long,
        val im_type: Long,
        val group_id: Long,
        val gift_wall_id: Long,
        val props_id: Long,
        val goods_id: String,
        val num: Int
    ) : GSGiftAction()

    data class GiftFirstWallAction(
        val buz_type: Int = 0
    ) : GSGiftAction()

    data class GiftBagWallAction(
        val tab: String = "bag_gift"
    ) : GSGiftAction()
}
