/*
 * Sent chat invite message with send status and local id; a null chatId throws at construction.
 */
package com.melvabex.imbizcomponent.fragment.chatinvite

import com.melvabex.imbizcomponent.model.BaseImChatInviteModel

class ChatInviteModel(chatId: Long? = -1L) : BaseImChatInviteModel(chatId!!) {
    var status: Int = 0
    var localId: Long? = null
    var chatId: Long? = chatId
}
