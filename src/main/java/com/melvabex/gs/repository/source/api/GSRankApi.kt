/*
 * Declares one Retrofit GET endpoint that fetches a game experience ranking list with cursor
 * paging.
 */
package com.melvabex.gs.repository.source.api

import com.melvabex.gs.repository.source.api.utils.GSBaseResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Rank API
 *
 */
interface GSRankApi {

    /**
     * nextCursor and count are sent as query values for each page.
     */
    @GET("SG_RANK_GAME_EXP_LIST")
    fun getRankGameExpList(
        @Query("game_type") gameType: Int,
        @Query("cycle_type") cycleType: Int,
        @Query("next_cursor") nextCursor: String,
        @Query("count") count: Int): Single<GSBaseResponse<GSWebAPIModel.GSRankListResponse>>

}
