/*
 * ChatTextModel subtype taking a non-null id and adding nothing else.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text

class FamilyChatTextModel : ChatTextModel {
    constructor(id: Long) : super(id)
}
