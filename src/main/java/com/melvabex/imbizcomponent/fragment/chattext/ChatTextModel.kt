/*
 * Sent text message with send status and local id; id must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.chattext

import com.melvabex.imbizcomponent.model.BaseImChatTextModel

class ChatTextModel(id: Long? = null) : BaseImChatTextModel(id!!) {
    var status: Int = 0
    var localId: Long? = null
}
