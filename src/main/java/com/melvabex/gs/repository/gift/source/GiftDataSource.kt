/*
 * Declares what a gift data source provides, using RxJava types: wall loads emit at most one wall,
 * saves complete with no value, and sends and resource lookups emit exactly one result or an
 * error.
 */
package com.melvabex.gs.repository.gift.source

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gs.repository.middleware.action.GSGiftAction
import com.melvabex.gs.repository.source.api.GSResModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

interface GiftDataSource {
    fun loadFirstGiftWall(action: GSGiftAction.GiftFirstWallAction): Maybe<GiftModels.GSGiftWall?>

    fun saveGiftWall(giftWall: GiftModels.GSGiftWall): Completable

    fun getRes(tag: String): Single<GSResModel>

    /**
     * The bag wall is loaded and saved apart from the first wall, so each has its own source of
     * truth.
     */
    fun loadBagGiftWall(action: GSGiftAction.GiftBagWallAction): Maybe<GiftModels.GSGiftWall?>

    fun sendGift(action: GSGiftAction.SendGiftAction): Single<GSBaseResponse<BaseModel>>

    fun sendBagGift(action: GSGiftAction.SendBagGiftAction): Single<GSBaseResponse<BaseModel>>

    fun saveBagGiftWall(giftWall: GiftModels.GSGiftWall): Completable

}
