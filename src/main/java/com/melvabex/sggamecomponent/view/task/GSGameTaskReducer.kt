/*
 * Folds each MviResult into a new view state by choosing an effect and the data it needs. List
 * results become DataList or DataError, a successful scheme result becomes Scheme or Finish, and a
 * successful reward result becomes ReciveReward. A Success builds a new TaskData instead of
 * merging with the old one, so fields it does not set take TaskData's defaults. Results that are
 * not successes keep the previous effect and data.
 */
package com.melvabex.sggamecomponent.view.task

import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

object GSGameTaskReducer :
    BiFunction<GSGameTaskViewState, MviResult, GSGameTaskViewState> {
    override fun apply(viewState: GSGameTaskViewState, result: MviResult): GSGameTaskViewState {
        var newViewState: GSGameTaskViewState = viewState
        when (result) {
            is GSGameResult.GetTaskListResult -> {
                when (result) {
                    is GSGameResult.GetTaskListResult.Success -> {
                        // A null title becomes "", and the task list is passed through unchanged.
                        val stateData = GSGameTaskViewState.TaskData(
                            result.data.title ?: "",
                            result.data.tasks
                        )
                        newViewState =
                            viewState.copy(GSGameTaskViewState.EffectState.DataList, stateData)
                    }
                    is GSGameResult.GetTaskListResult.Failure -> {
                        // Only the effect changes here, so the previous title and list stay in the
                        // state.
                        newViewState = viewState.copy(effectState = GSGameTaskViewState.EffectState.DataError)
                    }
                    else -> {
                        newViewState = viewState.copy()
                    }
                }
            }
            is GSGameResult.GetTaskSchemeResult -> {
                if (result is GSGameResult.GetTaskSchemeResult.Success) {
                    val stateData =
                        GSGameTaskViewState.TaskData(scheme = result.data.scheme)
                    // Only Task.NONE opens the scheme; any other type closes the activity.
                    val effectState = when (result.data.type) {
                        Task.NONE -> GSGameTaskViewState.EffectState.Scheme
                        else -> GSGameTaskViewState.EffectState.Finish
                    }
                    newViewState = viewState.copy(effectState, stateData)
                } else {
                    newViewState = viewState.copy()
                }
            }
            is GSGameResult.GetTaskRewardResult -> {
                if (result is GSGameResult.GetTaskRewardResult.Success) {
                    // Only position and coin count are set. The title and list take whatever
                    // defaults TaskData declares, and render writes that title to the view.
                    val stageData = GSGameTaskViewState.TaskData(
                        position = result.data.position,
                        coinNum = result.data.data.coin_num
                    )
                    newViewState =
                        viewState.copy(GSGameTaskViewState.EffectState.ReciveReward, stageData)
                } else {
                    newViewState = viewState.copy()
                }
            }
            else -> {
            }
        }
        // For unknown result types this returns the incoming state itself rather than a copy.
        return newViewState
    }
}
