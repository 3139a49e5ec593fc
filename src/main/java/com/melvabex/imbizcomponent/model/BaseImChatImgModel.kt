package com.melvabex.imbizcomponent.model

/** An image message row; width and height are the bubble size in pixels (0 = unknown). */
open class BaseImChatImgModel(id: Long) : BaseMessageModel(id) {
    var img: String? = null
    var width: Int = 0
    var height: Int = 0
}
