/*
 * Declares Retrofit endpoints for the gift wall and bag. The two GET reads return Maybe, and the
 * two POST sends put their model in the request body and get back a wrapped BaseModel.
 */
package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse

import io.reactivex.Single
import io.reactivex.Maybe

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GSGiftApi {
    /**
     * Maybe may complete without emitting, so subscribers also need an onComplete path.
     */
    @GET("SG_GIFTWALL_FIRST_SCREEN")
    fun getGiftWallFirstScreen(@Query("buz_type") buz_type: Int): Maybe<GSBaseResponse<GSGiftAPIModel.WallResponse>>

    @GET("SOCIALGAME_BAG_ITEMS")
    fun getBagItems(@Query("tab") tab: String): Maybe<GSBaseResponse<GSGiftAPIModel.BagResponse>>

    /**
     * Gift and bag sends differ only in path and request model.
     */
    @POST("SG_SENDGIFT_BUZ_SEND_V1")
    fun sendGift(@Body giftModel: GSGiftAPIModel.GSGift): Single<GSBaseResponse<BaseModel>>

    @POST("SOCIALGAME_BAG_SENDGIFT")
    fun sendBagGift(@Body giftModel: GSGiftAPIModel.GSBagGift): Single<GSBaseResponse<BaseModel>>
}
