/*
 * Declares the family backend calls as Retrofit methods, each returning an RxJava Single that does
 * nothing until it is subscribed. Reads pass their arguments as query parameters, and writes send
 * one body object from GSFamilyApiModels. Answers typed GSBaseResponse fit RxSchedulers.ioToMain,
 * which emits the payload under data. Answers typed BaseModel or a subclass fit ioToMainBase,
 * which emits the answer itself. Both fail with a GSRuntimeException on a non-zero dm_error.
 */
package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The family calls. Answers typed as a BaseModel subclass carry their fields beside dm_error; the
 * others carry them under data.
 */
interface GSFamilyApi {
    /**
     * start and count select one page of results, and FamilyListModel.has_more tells the caller
     * whether to ask for another page.
     */
    @GET("SG_FAMILY_SEARCH")
    fun familySearch(@Query("keyword") keyword: String, @Query("start") start: Int, @Query("count") count: Int): Single<GSBaseResponse<FamilyListModel>>

    @GET("SG_FAMILY_LIST")
    fun familyList(@Query("start") start: Int, @Query("count") count: Int): Single<GSBaseResponse<FamilyListModel>>

    /** type "wk" is the weekly list, "sum" the total one. */
    @GET("SG_FAMILY_RANK_LIST")
    fun rankList(@Query("type") type: String): Single<GSBaseResponse<FamilyRankModel>>

    @GET("SG_FAMILY_INFO")
    fun familyZTInfo(@Query("family_id") familyId: Long): Single<GSBaseResponse<FamilyZTModel>>

    @GET("SG_FAMILY_MEMBERS")
    fun familyMembers(@Query("family_id") familyId: Long, @Query("start") start: Int, @Query("count") count: Int,
                      @Query("filter") filter: Int): Single<GSBaseResponse<FamilyMembersModel>>

    @GET("SG_FAMILY_APPLY_LIST")
    fun familyManagerList(@Query("start") start: Int, @Query("count") count: Int): Single<GSBaseResponse<FamilyApplyListModel>>

    @GET("SG_FAMILY_DETAIL")
    fun familyInfo(@Query("family_id") familyId: Long, @Query("start") start: Int, @Query("count") count: Int): Single<GSBaseResponse<FamilyDetailModel>>

    @GET("SG_FAMILY_TASK")
    fun familyTask(): Single<GSBaseResponse<FamilyTaskModel>>

    @POST("SG_FAMILY_OUT")
    fun familyOut(@Body body: GSFamilyOut): Single<BaseModel>

    /**
     * The answer is a BaseModel subclass, not an envelope, so exist is read from the answer itself
     * after ioToMainBase rather than from data.
     */
    @GET("SG_FAMILY_MEMBER_INFO")
    fun familyMemberInfo(@Query("uid") uid: Long): Single<FamilyMemberInfoModel>

    /**
     * This call and familyApply answer with FamilyIdentityModel beside dm_error, while
     * familyOwnerMemberSet wraps the same model in GSBaseResponse. Each call therefore needs its
     * own transformer.
     */
    @POST("SG_FAMILY_CREATE")
    fun createFamily(@Body body: GSFamilyCreate): Single<FamilyIdentityModel>

    @POST("SG_FAMILY_CREATE_CHECK")
    fun createFamilyCheck(@Body body: GSFamilyCreateCheck): Single<BaseModel>

    @POST("SG_FAMILY_MEMBER_REMOVE")
    fun familyMemberRemove(@Body body: GSFamilyRemove): Single<BaseModel>

    @POST("SG_FAMILY_SETTING")
    fun familySetting(@Body body: GSFamilySetting): Single<BaseModel>

    @POST("SG_FAMILY_APPLY")
    fun familyApply(@Body body: GSFamilyApply): Single<FamilyIdentityModel>

    @POST("SG_FAMILY_APPLY_AUDIT")
    fun familyManager(@Body body: GSFamilyManager): Single<BaseModel>

    @POST("SG_FAMILY_FIGHTING")
    fun fightingFamily(@Body body: GSFamilyFighting): Single<BaseModel>

    @POST("SG_FAMILY_DONATE")
    fun donateFamily(@Body body: GSFamilyDonate): Single<BaseModel>

    @GET("SG_FAMILY_REMIND")
    fun remindFamily(@Query("family_id") familyId: Long): Single<GSBaseResponse<FamilyRemindModel>>

    @POST("SG_FAMILY_REMIND_OWNER")
    fun remindFamilyOwner(@Body body: GSFamilyFamilyRemindOwnerRequest): Single<BaseModel>

    @GET("SG_FAMILY_UPGRADE_INFO")
    fun getFamilyUpgradeInfo(@Query("family_id") familyId: Long): Single<GSBaseResponse<FamilyUpgradeModel>>

    @POST("SG_FAMILY_UPGRADE")
    fun getFamilyUpgrade(@Body body: GSFamilyUpgradeRequest): Single<BaseModel>

    @POST("SG_FAMILY_JEWEL_RECEIVE")
    fun familyJewel(@Body body: GSFamilyJewelRequest): Single<GSBaseResponse<FamilyJewelModel>>

    @POST("SG_FAMILY_REWARD_RECEIVE")
    fun familyReceive(@Body body: GSFamilyRewardRequest): Single<GSBaseResponse<FamilyRewardModel>>

    /**
     * The payload type is BaseModel. Through ioToMain, an answer without data fails with the "无数据"
     * error even when dm_error is zero. Through ioToMainBase, only dm_error is checked.
     */
    @POST("SG_FAMILY_DISTURB_SET")
    fun setFamilyDisturb(@Body body: GSFamilyDisturbRequest): Single<GSBaseResponse<BaseModel>>

    /**
     * Sent as POST, so family_id, uid and type travel in the JSON body, not as query parameters.
     */
    @POST("SG_FAMILY_DISTURB_GET")
    fun getFamilyDisturbState(@Body body: GSFamilySelectDisturbRequest): Single<GSBaseResponse<FamilyDisturbModel>>

    @POST("SG_FAMILY_OWNER_SET")
    fun familyOwnerMemberSet(@Body body: GSFamilySetOwner): Single<GSBaseResponse<FamilyIdentityModel>>

    @POST("SG_FAMILY_MEMBER_SET")
    fun familyMemberSet(@Body body: GSFamilySet): Single<BaseModel>
}
