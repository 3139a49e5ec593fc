package com.melvabex.imbizcomponent.model

/** A text message row. */
open class BaseImChatTextModel(id: Long) : BaseMessageModel(id) {
    var text: String? = null
}
