/*
 * Groups the gift wall's and the bag's answers, which share one GiftItem shape, with the bodies
 * for sending a gift from the wall or from the bag.
 */
package com.melvabex.gs.repository.source.api

/**
 * The gift calls' bodies and answers.
 */
object GSGiftAPIModel {
    data class WallResponse(val list: List<GiftItem>?)

    data class BagResponse(val list: List<GiftItem>?)

    data class GiftItem(
            val id: Long, val img: String?, val charm: Int, val name: String?, val price: Int, val wall_id: Long,
            val props_id: Long, val num: Int, val dated_desc: String?, val goods_id: String?,
            val left_label_img: String?, val right_label: String?, val gift_type: Int, val dated_col: String?
    )

    data class GSGift(val gift_id: Long, val sender: Long, val recipient: Long, val im_type: Long, val group_id: Long,
                      val gift_wall_id: Long)

    /**
     * Repeats GSGift's fields and adds props_id, goods_id and num, the GiftItem fields that a bag
     * gift carries.
     */
    data class GSBagGift(val gift_id: Long, val sender: Long, val recipient: Long, val im_type: Long, val group_id: Long,
                         val gift_wall_id: Long, val props_id: Long, val goods_id: String, val num: Int)
}
