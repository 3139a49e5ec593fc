/*
 * Keeps gift walls in memory, one field per wall kind. Each save overwrites its field at call
 * time, and each load reads that field when subscribed. Resource lookups query command status by
 * tag and pick a model through SucceededModelSelector.
 */
package com.melvabex.gs.repository.gift.source.local

import com.galtavel.commandmanager.CommandManager
import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gs.repository.gift.source.GiftDataSource
import com.melvabex.gs.repository.middleware.action.GSGiftAction
import com.melvabex.gs.repository.source.api.GSResModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gscommoncomponent.user.GSUserManager

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * 礼物模块本地数据源
 *
 */
class LocalGiftDataSource constructor(private val userSDK: GSUserManager) :
    GiftDataSource {


    /**
     * The action is ignored; fromCallable reads tempWall only on subscription, and a null field
     * makes the Maybe complete empty.
     */
    override fun loadFirstGiftWall(action: GSGiftAction.GiftFirstWallAction): Maybe<GiftModels.GSGiftWall?> {
        return Maybe.just(action)
            .flatMap {
                Maybe.fromCallable<GiftModels.GSGiftWall?> { tempWall }
            }
    }

    /**
     * The write happens at call time, not at subscription, because the returned Completable is
     * already complete.
     */
    override fun saveGiftWall(giftWall: GiftModels.GSGiftWall): Completable {
        tempWall = giftWall
        return Completable.complete()
    }

    /**
     * Same as the first wall but reads tempBagWall, so the two walls never overwrite each other.
     */
    override fun loadBagGiftWall(action: GSGiftAction.GiftBagWallAction): Maybe<GiftModels.GSGiftWall?> {
        return Maybe.just(action)
            .flatMap {
                Maybe.fromCallable<GiftModels.GSGiftWall?> { tempBagWall }
            }
    }



    override fun sendGift(action: GSGiftAction.SendGiftAction): Single<GSBaseResponse<BaseModel>> {
        TODO("Not yet implemented")
    }

    override fun saveBagGiftWall(giftWall: GiftModels.GSGiftWall): Completable {
        tempBagWall = giftWall
        return Completable.complete()
    }

    override fun sendBagGift(action: GSGiftAction.SendBagGiftAction): Single<GSBaseResponse<BaseModel>> {
        TODO("not implemented")
    }

    /**
     * Emits the data of the last SUCCEEDED command for this tag, or an error when none succeeded.
     */
    override fun getRes(tag: String): Single<GSResModel> {
        return CommandManager.getInstance().statusQuery.singleByTag(tag)
            .map(SucceededModelSelector)
    }
    /**
     * Null until saveGiftWall runs; shared by every caller of this instance.
     */
    var tempWall: GiftModels.GSGiftWall? = null
    var tempBagWall: GiftModels.GSGiftWall? = null
}
