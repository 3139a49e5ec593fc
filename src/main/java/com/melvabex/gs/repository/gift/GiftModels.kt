/*
 * Holds the gift data types as nested data classes; a gift wall is just a list of Gift records,
 * compared and copied by value.
 */
package com.melvabex.gs.repository.gift

sealed class GiftModels {

    data class GSGiftWall(val list: List<Gift>)

    data class Gift(val id: Long, val img: String, val charm: Int, val name: String, val price: Int, val wall_id: Long
                    ,val props_id : Long , val num : Int ,  val dated_desc : String,val goods_id : String,val leftLabelImg : String
                    ,val rightLabel : String, val giftType : Int , val dated_col : String)

}
