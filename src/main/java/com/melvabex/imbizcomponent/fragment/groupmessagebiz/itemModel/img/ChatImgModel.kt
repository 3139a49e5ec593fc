package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img

import com.melvabex.imbizcomponent.model.BaseImChatImgModel

/**
 * Open chat image model; id defaults to -1 and must be non-null.
 */
open class ChatImgModel(var id : Long? = -1) : BaseImChatImgModel(id!!)
