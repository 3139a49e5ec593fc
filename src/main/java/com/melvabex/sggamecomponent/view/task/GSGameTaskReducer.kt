package com.melvabex.sggamecomponent.view.task

import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

object GSGameTaskReducer :
    BiFunction<GSGameTaskViewState, MviResult, GSGameTaskViewState> {
    /**
     * Each success replaces data with a fresh TaskData, so fields from the previous state are not
     * carried into scheme or reward states.
     */
    override fun apply(viewState: GSGameTaskViewState, result: MviResult): GSGameTaskViewState {
        var newViewState: GSGameTaskViewState = viewState
        // Results of other types fall through and return the incoming state as is.
        when (result) {
            is GameResult.GetTaskListResult -> {
                when (result) {
                    is GameResult.GetTaskListResult.GetTaskListSuccess -> {
                        // A missing title becomes an empty string.
                        val stateData = GSGameTaskViewState.TaskData(
                            result.data.title ?: "",
                            result.data.taskList
                        )
                        newViewState =
                            viewState.copy(GSGameTaskViewState.EffectState.DataList, stateData)
                    }
                    is GameResult.GetTaskListResult.GetTaskListFailure -> {
                        // Failure changes only the effect, keeping the last title and list.
                        newViewState = viewState.copy(effectState = GSGameTaskViewState.EffectState.DataError)
                    }
                    else -> {
                        newViewState = viewState.copy()
                    }
                }
            }
            is GameResult.GetTaskSchemeResult -> {
                if (result is GameResult.GetTaskSchemeResult.GetTaskSchemeSuccess) {
                    val stateData =
                        GSGameTaskViewState.TaskData(scheme = result.data.scheme)
                    // Task.NONE leads to opening the scheme; any other task value finishes the
                    // screen.
                    val effectState = when (result.data.task) {
                        Task.NONE -> GSGameTaskViewState.EffectState.Scheme
                        else -> GSGameTaskViewState.EffectState.Finish
                    }
                    newViewState = viewState.copy(effectState, stateData)
                } else {
                    // Failure results leave the state unchanged apart from being a new copy.
                    newViewState = viewState.copy()
                }
            }
            is GameResult.GetTaskRewardResult -> {
                if (result is GameResult.GetTaskRewardResult.GetTaskRewardSuccess) {
                    val stageData = GSGameTaskViewState.TaskData(
                        position = result.data.position,
                        coinNum = result.data.reward.coin_num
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
        return newViewState
    }
}
