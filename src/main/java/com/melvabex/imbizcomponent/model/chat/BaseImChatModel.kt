/*
 * Carries one chat conversation's display data for a recycler list; every field but the id is
 * mutable and starts empty or zero.
 */
package com.melvabex.imbizcomponent.model.chat

import androidx.annotation.Keep

import com.melvabex.gsbasecomponent.multyAdapter.model.BaseRecyclerModel

@Keep
open class BaseImChatModel(
    private val ids:String,
    var portrait:String = "",
    var name:String = "",
    var lastMessage:String= "",
    var lastMessageType:Int = 0,
    var time:Long = 0,
    var unReadCount:Int = 0,
    var conversationType:Int = 0
):
    BaseRecyclerModel  {
    var targetId:Long  = 0

    /**
     * Exposes the private constructor id, which cannot be changed after construction.
     */
    fun getId():String = ids

}
