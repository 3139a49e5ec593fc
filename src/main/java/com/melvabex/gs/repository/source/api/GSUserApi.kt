/*
 * Declares Retrofit endpoints for user profile data, friend and block actions, game records, phone
 * binding and room search. The phone calls return a bare BaseModel, and the others wrap their
 * result in GSBaseResponse. POST methods serialize their model as the request body.
 */
package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gscommoncomponent.user.entity.GSUserCenterInfo

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GSUserApi {
    @POST("SG_USER_NORMAL_INFO")
    fun getUserNormalInfo(): Single<GSBaseResponse<GSUserNormal>>

    @GET("SG_USER_INFO")
    fun getUserInfo(@Query("uid") uid: Long, @Query("id") id: Long): Single<GSBaseResponse<GSUserCenterInfo>>

    /**
     * 好友
     */
    @POST("SG_FEEDBACK_USER_UNBLOCK")
    fun unblockUser(@Body map: PullBlack): Single<GSBaseResponse<BaseModel>>

    /**
     * addFriend and removeFriend share one body type, as blockUser and unblockUser share
     * PullBlack, so only the path tells the server which action is meant.
     */
    @POST("SG_USER_FRIENDADD")
    fun addFriend(@Body map: AddAndRemoveFriend): Single<GSBaseResponse<BaseModel>>

    @POST("SG_FEEDBACK_USER_BLOCK")
    fun blockUser(@Body map: PullBlack): Single<GSBaseResponse<BaseModel>>

    @POST("SG_USER_FOLLOW_DEL")
    fun removeFriend(@Body map: AddAndRemoveFriend): Single<GSBaseResponse<BaseModel>>

    /**
     * The uid argument is sent under the query name peer_id, and index is a string position.
     */
    @GET("SG_USER_GAME_RECORD")
    fun getGameRecord(@Query("peer_id") uid: Long, @Query("index") index: String, @Query("count") count: Int): Single<GSBaseResponse<GSGameRecordResponse>>

    @POST("USER_PHONE_CODE_SEND")
    fun sendPhoneCode(@Body body: PhoneCodeRequest): Single<BaseModel>

    @POST("USER_PHONE_BIND")
    fun bindPhone(@Body body: PhoneBindRequest): Single<BaseModel>

    /**
     * Returns the same SearchRoom type as GSHallApi.searchRoom but calls a different path.
     */
    @GET("SG_HALL_lRS_ROOM_SEARCH")
    fun searchRoom(@Query("room_id") room_id: Long): Single<GSBaseResponse<SearchRoom>>

}
