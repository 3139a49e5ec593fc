/*
 * Received chat invite message; chatId defaults to -1 and must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.chatinvite

import com.melvabex.imbizcomponent.model.BaseImChatInviteModel

class ReceivedChatInviteModel(chatId: Long? = -1L) : BaseImChatInviteModel(chatId!!) {
    var chatId: Long? = chatId
}
