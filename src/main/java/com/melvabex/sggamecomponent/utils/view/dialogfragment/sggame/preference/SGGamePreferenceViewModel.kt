/*
 * Turns dialog intents into repository actions and folds the results back into one view state.
 * actionFromIntent maps UpdateUserInfo to a save action, NextTip to a no-more-tips action and
 * Finish to a daily-data action; any other intent throws NotImplementedError. Results go to the
 * shared reducer, which starts from initialState and sets or clears the effect for each result.
 */
package com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference

import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent
import io.reactivex.functions.BiFunction

/**
 * Shows the outcome of saving user info as an effect state; other results clear the effect.
 */
class SGGamePreferenceViewModel : MviBaseViewModel<SGGamePreferenceViewState>() {

    /**
     * Seed state used before any result arrives; the reducer receives it as its first state.
     */
    override fun reducerDefault(): SGGamePreferenceViewState {
        return SGGamePreferenceViewState.initialState()
    }

    /**
     * Returns the single companion instance, so every view model of this type shares the same
     * stateless reducer.
     */
    override fun reducer(): BiFunction<SGGamePreferenceViewState, MviResult, SGGamePreferenceViewState> {
        return reducer
    }

    companion object {
        /**
         * Only SaveUserInfoResult sets an effect; every other result clears it, so the success that
         * sends NextTip and Finish (whose results come back at once) is rendered only once.
         */
        private val reducer = BiFunction<SGGamePreferenceViewState, MviResult, SGGamePreferenceViewState> { state, result ->

            when (result) {
                is GSUserResult.SaveUserInfoResult -> {
                    // Failure also copies the error message into errorState so the view can show
                    // it; a subtype other than Success or Failure keeps the current state as it
                    // is.
                    when (result) {
                        is GSUserResult.SaveUserInfoResult.Success -> state.copy(SGGamePreferenceViewState.EffectState.UPDATE_SUCCESS)
                        is GSUserResult.SaveUserInfoResult.Failure -> state.copy(SGGamePreferenceViewState.EffectState.UPDATE_FAILURE, state.errorState.copy(result.error.message))
                        else -> state.copy()
                    }
                }
                else -> state.copy(SGGamePreferenceViewState.EffectState.NONE)
            }
        }
    }

    /**
     * Each handled intent maps to one action object; unknown intents throw rather than return
     * null, so a new intent must be added here before the view sends it.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when (intent) {

            is GSGameIntent.UpdateUserInfo -> {
                GSUserAction.SaveUserInfoAction("", intent.info)
            }

            is GSGameIntent.NextTip -> {
                GSGameAction.SetGameEveryDayDataNoMoreTipsAction
            }
            is GSGameIntent.Finish -> {
                GSGameAction.GameEveryDayDataAction
            }
            else -> throw NotImplementedError()
        }
    }
}
