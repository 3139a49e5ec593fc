package com.melvabex.imbizcomponent.model

/** An invite message row: text, thumbnail and the button that opens scheme. */
open class BaseImChatInviteModel(id: Long) : BaseMessageModel(id) {
    var content: String? = null
    var img: String? = null
    var btnText: String? = null
    var scheme: String? = null
}
