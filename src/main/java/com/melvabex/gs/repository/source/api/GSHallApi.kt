/*
 * Declares Retrofit endpoints for the game hall, quests, room creation, player status and room
 * search. Each returns a Single of the GSBaseResponse wrapper, and each subscription issues its
 * own HTTP call. GET arguments travel as query parameters, while POST models are serialized as the
 * body.
 */
package com.melvabex.gs.repository.source.api

import com.melvabex.gs.repository.source.api.utils.GSBaseResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GSHallApi {
    @GET("SG_HALL_GAME_PAGE")
    fun getGamePage(@Query("game_type") gameType: Int): Single<GSBaseResponse<RepGameHomePage>>
    @GET("SOCIALGAME_HALL_FAMILY_RECOMMED")
    fun getFamilyRecommend(@Query("game_type") gameType: Int): Single<GSBaseResponse<RepGameHomePageList>>
    /**
     * start and count page through recommendations and are sent as decimal query values.
     */
    @GET("SG_HALL_RECOMMEND_V2")
    fun getRecommendV2(@Query("start") start:Int, @Query("count") count:Int): Single<GSBaseResponse<GSGamePage>>

    @GET("SOCIALGAME_QUEST_INFO_GET")
    fun getQuestInfo(@Query("activity_id") activity_id:Int): Single<GSBaseResponse<Tasks>>
    @POST("SOCIALGAME_QUEST_REWARD_GAIN")
    fun gainQuestReward(@Body  reqCreateRoom: RequestRewards): Single<GSBaseResponse<ReciveRewards>>
    @GET("SG_HALL_AGGREGATION")
    fun getHallAggregation(): Single<GSBaseResponse<GSGameCheckEnter>>

    @POST("SG_ROOM_CREATE")
    fun createRoom(@Body  reqCreateRoom: ReqCreateGame): Single<GSBaseResponse<CreateGame>>

    @GET("SG_USER_GAME_STATUS")
    fun getUserGameStatus(): Single<GSBaseResponse<GamePlayerStatusContents>>

    /**
     * Returns the same SearchRoom type as GSUserApi.searchRoom but calls a different path, so the
     * two are not interchangeable.
     */
    @GET("SG_ROOM_SEARCH")
    fun searchRoom(@Query("room_id") room_id: Long): Single<GSBaseResponse<SearchRoom>>

}
