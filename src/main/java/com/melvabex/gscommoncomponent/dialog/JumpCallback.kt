/*
 * Receives a request to open chat, with a type string and optional parameters.
 */
package com.melvabex.gscommoncomponent.dialog

import com.melvabex.gscommoncomponent.routerparam.ChatComeParams

interface JumpCallback {
    fun onChatCome(type:String,comeParams: ChatComeParams?)
}
