/*
 * Open chat invite model; id defaults to -1 and must be non-null.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite

import com.melvabex.imbizcomponent.model.BaseImChatInviteModel

open class ChatInviteModel(var id : Long? = -1) : BaseImChatInviteModel(id!!)
