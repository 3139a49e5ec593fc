package com.melvabex.gscommoncomponent.routerparam

import java.io.Serializable

/**
 * What the chat page opens with, sent as the Serializable extra "chat_params". conversationType is
 * 1 for a single chat and 2 for a group; source is 1 when the chat is opened from a homepage.
 */
data class ChatComeParams(
    val targetId: Long,
    var conversationType: Int,
    val name: String,
    val portrait: String,
    val source: Int = 0
) : Serializable
