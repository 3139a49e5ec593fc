/*
 * Combines a local and a remote GiftDataSource. A wall load asks the remote, has the local source
 * store the wall and then emits it; an error in either the fetch or the save falls back to the
 * local source's own load. Sends always go to the remote, while saves and resources stay local.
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

/**
 * Walls come from the backend and are kept by the local source, which answers when the backend
 * cannot; sends go to the backend, resources are found locally.
 */
class GSGiftRepository(private val local: GiftDataSource, private val remote: GiftDataSource) : GiftDataSource {

    /**
     * The !! removes the nullable type for callers; a null wall from either source would arrive as
     * a NullPointerException through onError.
     */
    fun getGiftWall(action: GSGiftAction.GiftFirstWallAction): Maybe<GiftModels.GSGiftWall> =
            loadFirstGiftWall(action).map { it!! }

    fun getGiftWall(action: GSGiftAction.GiftBagWallAction): Maybe<GiftModels.GSGiftWall> =
            loadBagGiftWall(action).map { it!! }

    override fun loadFirstGiftWall(action: GSGiftAction.GiftFirstWallAction): Maybe<GiftModels.GSGiftWall?> {
        // The save completes before the wall is emitted, so subscribers only see a wall already
        // stored. onErrorResumeNext catches errors only, so an empty remote Maybe completes empty
        // without asking the local source. The local Maybe is created as soon as this method runs,
        // but it is subscribed only on error.
        return remote.loadFirstGiftWall(action)
                .flatMap { wall -> saveGiftWall(wall!!).andThen(Maybe.just(wall)) }
                .onErrorResumeNext(local.loadFirstGiftWall(action))
    }

    /**
     * The bag wall uses the same order, storing through saveBagGiftWall and falling back to the
     * local bag wall.
     */
    override fun loadBagGiftWall(action: GSGiftAction.GiftBagWallAction): Maybe<GiftModels.GSGiftWall?> {
        return remote.loadBagGiftWall(action)
                .flatMap { wall -> saveBagGiftWall(wall!!).andThen(Maybe.just(wall)) }
                .onErrorResumeNext(local.loadBagGiftWall(action))
    }

    /**
     * Saving and resource lookup are always the local source's, including the saves made inside
     * the two loads above.
     */
    override fun saveGiftWall(giftWall: GiftModels.GSGiftWall): Completable = local.saveGiftWall(giftWall)

    override fun saveBagGiftWall(giftWall: GiftModels.GSGiftWall): Completable = local.saveBagGiftWall(giftWall)

    override fun getRes(tag: String): Single<GSResModel> = local.getRes(tag)

    /**
     * Sends skip the local source entirely, and a failure reaches the caller with no fallback.
     */
    override fun sendGift(action: GSGiftAction.SendGiftAction): Single<GSBaseResponse<BaseModel>> = remote.sendGift(action)

    override fun sendBagGift(action: GSGiftAction.SendBagGiftAction): Single<GSBaseResponse<BaseModel>> =
            remote.sendBagGift(action)
}
