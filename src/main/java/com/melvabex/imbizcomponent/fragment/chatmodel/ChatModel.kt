/*
 * Base chat model adding a label, empty by default, to BaseImChatModel.
 */
package com.melvabex.imbizcomponent.fragment.chatmodel

import com.melvabex.imbizcomponent.model.chat.BaseImChatModel

open class ChatModel(id: String = "") : BaseImChatModel(id) {

    var label: String = ""

}
