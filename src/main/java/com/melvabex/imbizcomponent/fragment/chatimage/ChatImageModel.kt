/*
 * Sent chat image message with send status and local id; a null chatId throws at construction.
 */
package com.melvabex.imbizcomponent.fragment.chatimage

import com.melvabex.imbizcomponent.model.BaseImChatImgModel

class ChatImageModel(chatId: Long? = -1L) : BaseImChatImgModel(chatId!!) {
    var status: Int = 0
    var localId: Long? = null
    var chatId: Long? = chatId
}
