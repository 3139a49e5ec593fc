/*
 * Turns user-profile intents into repository actions, then folds the results of those actions back
 * into a GSUserViewState. actionFromIntent is where each intent enters. The reducer returned by
 * reducer() then merges each incoming MviResult into the previous state, starting from
 * reducerDefault(). Each result family has InFlight, Success and Failure branches that set the
 * effect state. Success and Failure also set the matching viewData field.
 */
package com.melvabex.gsusercomponent.view.edit

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.view.GSUserViewState

import io.reactivex.functions.BiFunction

import kotlin.NotImplementedError

class GSPerfectUserViewModel : MviBaseViewModel<GSUserViewState>() {

    /**
     * Only Load, LoadPerfectDefaultInfo and SaveInfo are mapped. Any other intent throws
     * NotImplementedError, so a new intent type must be added here before it is sent.
     */
    override fun actionFromIntent(intent: MviIntent): GSUserAction
            = when (intent) {
        is GSUserIntent.Load -> GSUserAction.GetLocalUserInfoAction
        is GSUserIntent.LoadPerfectDefaultInfo -> GSUserAction.GetUserDefaultInfoAction
        is GSUserIntent.SaveInfo -> GSUserAction.SaveUserInfoAction(intent.tip, intent.info)
        else -> throw NotImplementedError()
    }

    override fun reducer() = reducer

    /**
     * Seed state for the reducer before any result has arrived.
     */
    override fun reducerDefault() = GSUserViewState.initialState()

    companion object {

        // Kept in the companion object, so this one stateless function is shared by every
        // instance. It builds each new state with copy from previousState. Result types it does
        // not know yield an unchanged copy.
        private val reducer =
            BiFunction<GSUserViewState, MviResult, GSUserViewState> { previousState, result ->
                when(result) {
                    is GSUserResult.GetUserInfoResult -> when(result) {
                        is GSUserResult.GetUserInfoResult.InFlight -> previousState.copy(GSUserViewState.EffectState.Loading)
                        is GSUserResult.GetUserInfoResult.Success -> {
                            // Local user info and default info reduce the same way. On success the
                            // effect goes to NONE and the loaded data lands in viewData.user,
                            // while other viewData fields stay as they were.
                            previousState.copy(GSUserViewState.EffectState.NONE,
                                    previousState.viewData.copy(user = result.data))
                        }
                        is GSUserResult.GetUserInfoResult.Failure -> {
                            // On failure the previous user is kept, and only the error's message
                            // is recorded for display.
                            previousState.copy(GSUserViewState.EffectState.LoadingError,
                                    previousState.viewData.copy(errorMessage = result.error.message))
                        }
                    }
                    is GSUserResult.GetUserDefaultInfoResult -> when(result) {
                        is GSUserResult.GetUserDefaultInfoResult.InFlight -> previousState.copy(GSUserViewState.EffectState.Loading)
                        is GSUserResult.GetUserDefaultInfoResult.Success -> {
                            previousState.copy(GSUserViewState.EffectState.NONE,
                                    previousState.viewData.copy(user = result.data))
                        }
                        is GSUserResult.GetUserDefaultInfoResult.Failure -> {
                            previousState.copy(GSUserViewState.EffectState.LoadingError,
                                    previousState.viewData.copy(errorMessage = result.error.message))
                        }
                    }
                    is GSUserResult.SaveUserInfoResult -> when(result) {
                        is GSUserResult.SaveUserInfoResult.InFlight -> previousState
                            .copy(GSUserViewState.EffectState.ShowLoading)
                        is GSUserResult.SaveUserInfoResult.Success -> {
                            // Saving has its own effect states (ShowLoading, SaveInfo,
                            // ShowLoadingError) rather than Loading and LoadingError, so a view
                            // can tell a save from a load. Success carries the tip text to show.
                            previousState
                                .copy(GSUserViewState.EffectState.SaveInfo,
                                        previousState.viewData.copy(tip = result.tip))
                        }
                        is GSUserResult.SaveUserInfoResult.Failure -> {
                            previousState
                                .copy(GSUserViewState.EffectState.ShowLoadingError,
                                        previousState.viewData.copy(errorMessage = result.error.message))
                        }
                    }
                    else -> previousState.copy()
                }
            }
    }

}
