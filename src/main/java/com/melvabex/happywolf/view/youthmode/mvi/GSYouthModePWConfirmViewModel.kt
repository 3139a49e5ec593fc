/*
 * Maps the youth-mode password confirmation screen's intents to enable, disable and pop-window
 * actions, and reduces their results into GSYouthModePWConfirmViewState, starting from Default.
 * Enable and disable results are handled the same way. InFlight and Failure only set effectState
 * to ShowLoading or ShowLoadingError. Success installs an Outcome holding the returned data and
 * marks it OPEN or CLOSE, so the view can tell which operation finished.
 */
package com.melvabex.happywolf.view.youthmode.mvi

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.happywolf.GSMainIntent
import io.reactivex.functions.BiFunction

class GSYouthModePWConfirmViewModel : MviBaseViewModel<GSYouthModePWConfirmViewState>() {
    /**
     * Hands back the companion's single Reducer instance each time.
     */
    override fun reducer(): BiFunction<GSYouthModePWConfirmViewState, MviResult, GSYouthModePWConfirmViewState> {
        return reducer
    }

    override fun reducerDefault(): GSYouthModePWConfirmViewState {
        return GSYouthModePWConfirmViewState.Default
    }

    /**
     * The password from the intent is passed unchanged into the action; intents not listed here
     * produce null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSMainIntent.YouthModeOnIntent -> {
            GSCommonAction.YouthModeActionOn(password = intent.password)
        }
        is GSMainIntent.YouthModeOffIntent -> {
            GSCommonAction.YouthModeActionOff(password = intent.password)
        }
        is GSMainIntent.ChangesYouthOpenPopWindowIntent -> {
            // Fixed arguments type = 2 and state = 0 are sent, and no data from the intent is
            // used.
            GSCommonAction.SetHallPopWindowStateAction(type = 2, state = 0)
        }
        else -> null
    }

    private object Reducer : BiFunction<GSYouthModePWConfirmViewState, MviResult, GSYouthModePWConfirmViewState> {
        override fun apply(state: GSYouthModePWConfirmViewState, result: MviResult): GSYouthModePWConfirmViewState {
            // Results not matched below leave the incoming state as it is.
            var newState: GSYouthModePWConfirmViewState = state
            when (result) {//以 Result 为键，State 为值
                is GSCommonResult.YouthModeOnResult -> { //启用
                    when (result) {
                        is GSCommonResult.YouthModeOnResult.Success -> {
                            newState = newState.withEffect(
                                    state = GSYouthModePWConfirmViewState.Outcome(result.data),
                                    updater = GSYouthModePWConfirmViewState.EffectState.OPEN
                            )
                        }
                        is GSCommonResult.YouthModeOnResult.InFlight -> {
                            // InFlight keeps the last Outcome and only switches the effect. For
                            // example, after an enable success, a disable in flight still holds
                            // Outcome(data) but with ShowLoading.
                            newState = newState.copy(
                                    effectState = GSYouthModePWConfirmViewState.EffectState.ShowLoading
                            )
                        }
                        is GSCommonResult.YouthModeOnResult.Failure -> {
                            // The failure's details are not copied into the state, so the view
                            // only sees ShowLoadingError.
                            newState = newState.copy(
                                    effectState = GSYouthModePWConfirmViewState.EffectState.ShowLoadingError
                            )
                        }
                    }
                }
                is GSCommonResult.YouthModeOffResult -> { //关闭
                    when (result) {
                        is GSCommonResult.YouthModeOffResult.Success -> {
                            // Uses the same Outcome shape as enable and differs only in the CLOSE
                            // effect.
                            newState = newState.withEffect(
                                    state = GSYouthModePWConfirmViewState.Outcome(code = result.data),
                                    updater = GSYouthModePWConfirmViewState.EffectState.CLOSE
                            )
                        }
                        is GSCommonResult.YouthModeOffResult.InFlight -> {
                            newState = newState.copy(
                                    effectState = GSYouthModePWConfirmViewState.EffectState.ShowLoading
                            )
                        }
                        is GSCommonResult.YouthModeOffResult.Failure -> {
                            newState = newState.copy(
                                    effectState = GSYouthModePWConfirmViewState.EffectState.ShowLoadingError
                            )
                        }
                    }
                }
            }
            return newState
        }
    }

    companion object {
        /**
         * This is public, so the same reducer instance can be used outside a view model.
         */
        val reducer: BiFunction<GSYouthModePWConfirmViewState, MviResult, GSYouthModePWConfirmViewState> = Reducer
    }
}
