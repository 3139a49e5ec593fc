package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel

/**
 * What the web pages ask the app for and what they get back.
 */
object GSWebAPIModel {
    /** The page's rank request, as the JSON it passes. */
    data class GSRankListRequest(val game_type: Int, val cycle_type: Int, val cursor: String, val count: Int)

    data class GSRankListResponse(val list: List<RankItem>?, val next_cursor: String?, val has_more: Boolean)

    data class RankItem(val uid: Long, val nick: String?, val portrait: String?, val exp: Long, val rank: Int)

    /** The answer handed to the page: the page's callback name and the backend's reply. */
    data class GSWebBaseResponse(val method: String, val data: BaseModel)
}
