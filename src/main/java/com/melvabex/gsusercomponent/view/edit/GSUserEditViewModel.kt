/*
 * Turns the edit screen's intents into repository actions and folds the results that come back
 * into a GSUserViewState. Load becomes a fetch of the local user info, and SaveInfo becomes a save
 * that carries the tip and info. Any other intent throws. The class gives MviBaseViewModel three
 * things through its overrides: the intent-to-action mapping, the starting state and one shared
 * reducer. Each reducer branch copies the previous state and changes only the effect and the
 * viewData fields that the result touches. Loading and saving use separate loading and error
 * effects.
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

class GSUserEditViewModel : MviBaseViewModel<GSUserViewState>() {

    /**
     * Each intent class maps to exactly one action. An intent not listed here fails with
     * NotImplementedError rather than being dropped, so a new GSUserIntent sent to this screen
     * needs its own branch here.
     */
    override fun actionFromIntent(intent: MviIntent): GSUserAction {
        return when(intent)  {
            is GSUserIntent.Load -> GSUserAction.GetLocalUserInfoAction
            is GSUserIntent.SaveInfo -> GSUserAction.SaveUserInfoAction(intent.tip, intent.info)
            else -> throw NotImplementedError()
        }
    }

    override fun reducerDefault(): GSUserViewState {
        return GSUserViewState.initialState()
    }

    override fun reducer(): BiFunction<GSUserViewState, MviResult, GSUserViewState> {
        return REDUCER
    }

    companion object {

        /**
         * The reducer lives in the companion, so every instance of this view model shares it. It
         * keeps no state of its own and depends only on the state and result passed in. For
         * example, a load InFlight turns any state into one with the Loading effect, and viewData
         * is left as it was.
         */
        private val REDUCER = BiFunction<GSUserViewState, MviResult, GSUserViewState> { state, result ->

            when (result) {
                is GSUserResult.GetUserInfoResult ->
                    when (result) {
                        is GSUserResult.GetUserInfoResult.Success -> {
                            // A successful load does not clear errorMessage left by an earlier
                            // failure; only the effect and user are replaced.
                            state.copy(state = GSUserViewState.EffectState.NONE, viewData = state.viewData.copy(user = result.data))
                        }

                        is GSUserResult.GetUserInfoResult.InFlight ->
                            state.copy(state = GSUserViewState.EffectState.Loading)

                        is GSUserResult.GetUserInfoResult.Failure ->
                            state.copy(
                                state = GSUserViewState.EffectState.LoadingError,
                                viewData = state.viewData.copy(errorMessage = result.error.message)
                            )
                    }

                is GSUserResult.SaveUserInfoResult ->
                    when (result) {
                        is GSUserResult.SaveUserInfoResult.Success -> {
                            // A save success stores the returned tip under the SaveInfo effect.
                            // Any errorMessage left by an earlier failure is kept.
                            state.copy(
                                state = GSUserViewState.EffectState.SaveInfo,
                                viewData = state.viewData.copy(tip = result.tip)
                            )
                        }
                        is GSUserResult.SaveUserInfoResult.InFlight ->
                            state.copy(state = GSUserViewState.EffectState.ShowLoading)

                        is GSUserResult.SaveUserInfoResult.Failure ->
                            state.copy(
                                state = GSUserViewState.EffectState.ShowLoadingError,
                                viewData = state.viewData.copy(errorMessage = result.error.message)
                            )
                    }
                else -> {
                    // A result of any other type yields an equal copy, with the effect and data
                    // unchanged.
                    state.copy()
                }
            }

        }
    }
}
