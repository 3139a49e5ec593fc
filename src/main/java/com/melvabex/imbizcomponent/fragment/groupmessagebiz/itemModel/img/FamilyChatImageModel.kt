/*
 * ChatImgModel subtype whose constructor takes a non-null id, adding nothing else.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img

class FamilyChatImageModel : ChatImgModel {
    constructor(id: Long) : super(id)
}
