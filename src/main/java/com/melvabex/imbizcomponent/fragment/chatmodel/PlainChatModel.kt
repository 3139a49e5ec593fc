/*
 * Chat model built directly on BaseImChatModel, so it has no label.
 */
package com.melvabex.imbizcomponent.fragment.chatmodel

import com.melvabex.imbizcomponent.model.chat.BaseImChatModel

class PlainChatModel(id: String = "") : BaseImChatModel(id)
