package com.melvabex.imbizcomponent.fragment.giftimage

import com.melvabex.imbizcomponent.model.BaseImGiftImgModel

/**
 * Received gift message; adds nothing to the base gift image model.
 */
class ReceivedGiftImageModel(id: Long) : BaseImGiftImgModel(id)
