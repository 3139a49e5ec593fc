/*
 * ChatInviteModel subtype taking a non-null id and adding nothing else.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite

class FamilyChatInviteModel : ChatInviteModel {
    constructor(id: Long) : super(id)
}
