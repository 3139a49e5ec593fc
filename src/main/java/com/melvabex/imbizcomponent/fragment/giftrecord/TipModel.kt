package com.melvabex.imbizcomponent.fragment.giftrecord

import com.melvabex.gsbasecomponent.presenter.data.PresenterData

/**
 *@description Im礼物入参model
 */
class TipModel(receiverId: Long?=0) : PresenterData {
    var title: String? = null   //标题
    var senderId: Long? = null
    /**
     * receiverId is 0 when the caller passes no argument.
     */
    var receiverId: Long? = receiverId
    /** When the tip was made (ms). */
    var time: Long = 0
}
