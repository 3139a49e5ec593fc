/*
 * Group gift image model; its id goes straight to BaseImGiftImgModel.
 */
package com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift

import com.melvabex.imbizcomponent.model.BaseImGiftImgModel

class GroupGiftImageModel : BaseImGiftImgModel {
    constructor(id: Long) : super(id)
}
