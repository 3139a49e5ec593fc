/*
 * Turns gift actions into streams of result states for an MVI pipeline. Each transformer calls the
 * repository for one action type, runs the call on the io scheduler and delivers results on the
 * main thread. Each action first yields InFlight, then either Success with the repository data or
 * Failure holding the error, so an error does not end the stream. connections registers both
 * transformers, keyed by action class.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.middleware.action.GSGiftAction.GiftFirstWallAction
import com.melvabex.gs.repository.middleware.action.GSGiftAction.SendGiftAction
import com.melvabex.gs.repository.middleware.gameresult.GSGiftResult.GiftFirstWallResult
import com.melvabex.gs.repository.middleware.gameresult.GSGiftResult.SendGiftDataResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.ObservableTransformer

class GSGiftProcessor constructor(
    private val repository: GSGiftRepository,
    private val schedulerProvider: SchedulerProvider
) : MviProcessor() {

    /**
     * flatMap runs requests concurrently, so results of overlapping actions may interleave. cast
     * widens Success to the parent result type so that onErrorReturn and startWith can emit the
     * other variants. startWith sits after observeOn, so InFlight is emitted on the subscribing
     * thread before the request starts.
     */
    private val sendGiftTransformer = ObservableTransformer<SendGiftAction, SendGiftDataResult> { actions ->
        actions.flatMap<SendGiftDataResult> { action ->
            repository.sendGift(action).toObservable()
                .map { data -> SendGiftDataResult.Success(data) }
                .cast(SendGiftDataResult::class.java)
                .onErrorReturn { result -> SendGiftDataResult.Failure(result) }
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .startWith(SendGiftDataResult.InFlight)
        }
    }

    /**
     * Same shape as the send-gift transformer, but built on repository.getGiftWall and the
     * GiftFirstWallResult variants.
     */
    private val giftFirstWallTransformer = ObservableTransformer<GiftFirstWallAction, GiftFirstWallResult> { actions ->
        actions.flatMap<GiftFirstWallResult> { action ->
            repository.getGiftWall(action).toObservable()
                .map { data -> GiftFirstWallResult.Success(data) }
                .cast(GiftFirstWallResult::class.java)
                .onErrorReturn { result -> GiftFirstWallResult.Failure(result) }
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .startWith(GiftFirstWallResult.InFlight)
        }
    }


    override fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder) {
        connectionsBuilder.addProcessor(SendGiftAction::class.java, sendGiftTransformer)
        connectionsBuilder.addProcessor(GiftFirstWallAction::class.java, giftFirstWallTransformer)
    }
}
