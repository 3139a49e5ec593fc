package com.melvabex.imbizcomponent.model

/** A gift message row: the three text parts with their colours, the count and the gift image. */
open class BaseImGiftImgModel(id: Long) : BaseMessageModel(id) {
    var title: String? = null
    var receiveName: String? = null
    var charm: String? = null
    var color1: String? = null
    var color2: String? = null
    var color3: String? = null
    var num: Int = 0
    var toWhom: String? = null
    var giftImg: String? = null
}
