package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite

/**
 * Adds nothing to ChatInviteModel but its own type; the id passes straight through.
 */
class ChatInviteModelOne : ChatInviteModel {
    constructor(id: Long) : super(id)
}
