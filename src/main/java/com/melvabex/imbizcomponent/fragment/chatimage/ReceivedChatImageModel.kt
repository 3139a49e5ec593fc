/*
 * Received chat image message; chatId defaults to -1 and must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.chatimage

import com.melvabex.imbizcomponent.model.BaseImChatImgModel

class ReceivedChatImageModel(chatId: Long? = -1L) : BaseImChatImgModel(chatId!!) {
    var chatId: Long? = chatId
}
