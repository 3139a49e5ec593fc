/*
 * Turns leaderboard and web-URL action streams into result streams for an MVI pipeline. Each
 * action triggers one repository request, which is reported as InFlight and then as Success or
 * Failure. Both transformers share the repository and scheduler provider, and connections
 * registers each one under its action class.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.web.source.WebDataRepository
import com.melvabex.gs.repository.middleware.action.GSWebAction.GetLeaderBoardAction
import com.melvabex.gs.repository.middleware.action.GSWebAction.GetWebUrlAction
import com.melvabex.gs.repository.middleware.gameresult.GSWebResult.GetLeaderBoardResult
import com.melvabex.gs.repository.middleware.gameresult.GSWebResult.GetWebUrlResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.ObservableTransformer

class GSWebProcessor(
    private val repository : WebDataRepository,
    private val schedulerProvider: SchedulerProvider
){
    /**
     * flatMap starts a separate request for every emitted action, so overlapping actions run
     * concurrently, their results may interleave, and no earlier request is cancelled.
     */
    private val getLeaderBoardAction = ObservableTransformer<GetLeaderBoardAction, GetLeaderBoardResult>{
        leaderBoardAction ->
        leaderBoardAction.flatMap {
            // The request runs on the IO scheduler and its results arrive on the main-thread
            // scheduler. startWith puts InFlight ahead of them, so each request yields InFlight
            // then Success, or InFlight then Failure.
            repository.getLeaderBoard(it)
                .toObservable()
                .map {
                    JsonResult -> GetLeaderBoardResult.Success(JsonResult)
                }
                .ofType(GetLeaderBoardResult::class.java)
                .onErrorReturn {
                    // An error becomes a Failure value instead of ending the outer stream, so
                    // later actions are still handled.
                    throwable -> GetLeaderBoardResult.Failure(throwable)
                }
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .startWith(GetLeaderBoardResult.InFlight)
        }
    }

    /**
     * Works the same way as the leaderboard transformer, but for web-URL requests.
     */
    private val getWebUrlAction = ObservableTransformer<GetWebUrlAction, GetWebUrlResult>{
        webUrlAction ->
        webUrlAction.flatMap {
            repository.getWebUrl(it)
                .toObservable()
                .map {
                        JsonResult -> GetWebUrlResult.Success(JsonResult)
                }
                .ofType(GetWebUrlResult::class.java)
                .onErrorReturn {
                        throwable -> GetWebUrlResult.Failure(throwable)
                }
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .startWith(GetWebUrlResult.InFlight)
        }
    }

    /**
     * Pairs each action class with its transformer on the builder.
     */
    fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder){
        connectionsBuilder.addProcessor(GetLeaderBoardAction::class.java, getLeaderBoardAction)
        connectionsBuilder.addProcessor(GetWebUrlAction::class.java, getWebUrlAction)
    }
}
