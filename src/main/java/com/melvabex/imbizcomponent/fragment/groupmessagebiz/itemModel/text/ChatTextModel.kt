/*
 * Open chat text model; id defaults to -1 and must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text

import com.melvabex.imbizcomponent.model.BaseImChatTextModel

open class ChatTextModel(var id : Long? = -1) : BaseImChatTextModel(id!!)
