/*
 * Declares Retrofit endpoints for relations, service shutdown checks, the online heartbeat, youth
 * mode, gift wall resources, sharing, hall pop-ups and sign-in checks. Most return a Single of
 * GSBaseResponse. The heartbeat and both youth-mode calls return a bare BaseModel, so their
 * callers read the result without that wrapper. getShareInfo sends target and share_type, plus
 * every entry of params as an extra query parameter.
 */
package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse

import io.reactivex.Single

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface GSMiscApi {
    /**
     * ids is a single string query value, so several ids must be joined into one string before the
     * call.
     */
    @GET("USER_RELATIONSHIP_RELATIONS")
    fun getRelations(@Query("uid") uid:Int, @Query("ids") ids: String,@Query("full")full:Int): Single<GSBaseResponse<List<SGFollowRelationItemModel>>>


    /***
     * 查询服务是否关闭
     */
    @POST("DYNCONFIG_CFG_GET")
    fun getServiceClose(@Body request: CheckServiceRequest): Single<GSBaseResponse<CheckServiceCloseModel>>

    /***
     * 上报心跳
     */
    @GET("USERCENATER_ONLINE_HEART")
    fun sendOnlineHeart(@Query("unit_type") unit_type: String): Single<BaseModel>


    /***
     * 用户未成年设置密码
     */
    @POST("SG_USER_YOUNG_START")
    fun startYouthMode(@Body request: YouthPassWordRequest): Single<BaseModel>

    /***
     * 用户关闭未成年模式
     */
    @POST("SG_USER_YOUNG_CLOSE")
    fun closeYouthMode(@Body request: YouthPassWordRequest): Single<BaseModel>

    /***
     * 获取礼物墙资源
     */
    @GET("SG_GIFTWALL_RESOURCES_BY_VERSION")
    fun getGiftWallResources(@Query("version") version:String): Single<GSBaseResponse<GSResListModel>>

    /***
     * 获取分享信息
     */
    @GET("SOCIALGAME_OPER_SHARE_INFO_GET")
    fun getShareInfo(@Query("target") target:Int,@Query("share_type") type:Int,@QueryMap params: HashMap<String, Any>): Single<GSBaseResponse<GSShareData>>

    /***
     * 获取大厅的弹窗活动
     */
    @GET("SG_HALL_POP_WINDOW_CHECK")
    fun getHallPopWindow(): Single<GSBaseResponse<SGHallPopWindowModel>>


    /****
     * 获取当前用户未成年状态
     */
    @GET("SG_USER_YOUNG_STATE")
    fun getYouthState(): Single<GSBaseResponse<YouthModeModel>>
    /**
     * The result reports whether the sign-in reward is already collected.
     */
    @GET("SG_ACTIVITY_SIGN_CHECK")
    fun getSignCheck(): Single<GSBaseResponse<SignCheckModel>>


}
