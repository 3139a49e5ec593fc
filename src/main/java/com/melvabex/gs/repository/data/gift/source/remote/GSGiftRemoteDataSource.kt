/*
 * Fetches the first-screen and bag gift walls and sends plain and bag gifts through GSGiftApi.
 * Both wall loads share wallOf, so a successful load always yields a non-null wall, even when the
 * item list is null. The send calls return the raw response without unwrapping it, and the save
 * and resource methods only throw.
 */
package com.melvabex.gs.repository.data.gift.source.remote

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gs.repository.gift.source.GiftDataSource
import com.melvabex.gs.repository.middleware.action.GSGiftAction
import com.melvabex.gs.repository.source.api.GSGiftAPIModel
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gs.repository.source.api.GSResModel
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gs.repository.source.api.utils.GSResponseMapper
import com.melvabex.gscommoncomponent.user.GSUserManager
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * The gift walls and the sends, from the backend (GSGiftApi). Walls are kept and resources found
 * by the local source.
 */
class GSGiftRemoteDataSource(private val userSdk: GSUserManager, private val api: GSGiftApi) : GiftDataSource {

    /**
     * buz_type picks the first-screen wall; the unwrapped list goes through wallOf.
     */
    override fun loadFirstGiftWall(action: GSGiftAction.GiftFirstWallAction): Maybe<GiftModels.GSGiftWall?> {
        return api.getGiftWallFirstScreen(action.buz_type).map(GSResponseMapper.dataMapper()).map { wallOf(it.list) }
    }

    /**
     * tab picks which bag items are loaded, and they become a wall through the same wallOf
     * mapping.
     */
    override fun loadBagGiftWall(action: GSGiftAction.GiftBagWallAction): Maybe<GiftModels.GSGiftWall?> {
        return api.getBagItems(action.tab).map(GSResponseMapper.dataMapper()).map { wallOf(it.list) }
    }

    /**
     * Unlike the wall loads, no dataMapper is applied, so the caller receives the backend's
     * response and must inspect it itself.
     */
    override fun sendGift(action: GSGiftAction.SendGiftAction): Single<GSBaseResponse<BaseModel>> {
        return api.sendGift(GSGiftAPIModel.GSGift(action.gift_id, action.sender, action.recipient, action.im_type,
                action.group_id, action.gift_wall_id))
    }

    /**
     * On top of the plain gift's fields, the bag gift adds props_id, goods_id and num.
     */
    override fun sendBagGift(action: GSGiftAction.SendBagGiftAction): Single<GSBaseResponse<BaseModel>> {
        return api.sendBagGift(GSGiftAPIModel.GSBagGift(action.gift_id, action.sender, action.recipient, action.im_type,
                action.group_id, action.gift_wall_id, action.props_id, action.goods_id, action.num))
    }

    /**
     * These three throw UnsupportedOperationException as soon as they are called, before any
     * Completable or Single exists.
     */
    override fun saveGiftWall(giftWall: GiftModels.GSGiftWall): Completable = local()

    override fun saveBagGiftWall(giftWall: GiftModels.GSGiftWall): Completable = local()

    override fun getRes(tag: String): Single<GSResModel> = local()

    /**
     * A null list gives a wall with no gifts; each null string field of an item, such as img, name
     * or dated_desc, becomes "" while numeric fields pass through.
     */
    private fun wallOf(items: List<GSGiftAPIModel.GiftItem>?) = GiftModels.GSGiftWall(items.orEmpty().map {
        GiftModels.Gift(it.id, it.img ?: "", it.charm, it.name ?: "", it.price, it.wall_id, it.props_id, it.num,
                it.dated_desc ?: "", it.goods_id ?: "", it.left_label_img ?: "", it.right_label ?: "", it.gift_type,
                it.dated_col ?: "")
    })

    /** GSGiftRepository asks the local source for these. */
    private fun <T> local(): T = throw UnsupportedOperationException("answered by the local source")
}
