/*
 * Received text message; chatId defaults to -1 and must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.chattext

import com.melvabex.imbizcomponent.model.BaseImChatTextModel

class ReceivedChatTextModel(chatId: Long? = -1L) : BaseImChatTextModel(chatId!!) {
    var chatId: Long? = chatId
}
