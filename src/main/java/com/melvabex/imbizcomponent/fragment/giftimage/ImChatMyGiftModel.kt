/*
 * Sent gift message adding send status, 0 by default, and an optional local id.
 */
package com.melvabex.imbizcomponent.fragment.giftimage

import com.melvabex.imbizcomponent.model.BaseImGiftImgModel

class ImChatMyGiftModel(id: Long) : BaseImGiftImgModel(id) {
    var status: Int = 0
    var localId: Long? = null
}
