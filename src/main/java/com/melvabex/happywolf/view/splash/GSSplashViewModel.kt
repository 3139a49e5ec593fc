/*
 * Maps the splash screen's intents to common repository actions and folds their results back into
 * GSSplashViewState. Each known intent becomes one action, and each Success or Failure result
 * becomes a state whose effectState tells render which step finished. Intents it doesn't know give
 * no action.
 */
package com.melvabex.happywolf.view.splash

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.happywolf.GSMainIntent
import io.reactivex.functions.BiFunction

class GSSplashViewModel : MviBaseViewModel<GSSplashViewState>() {

    /**
     * The splash steps; the authority is read with type 0 and saved as agreed with type 1.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSMainIntent.CheckServerIntent -> GSCommonAction.CheckServerAction
        is GSMainIntent.CheckChannelIntent -> GSCommonAction.CheckChannelAction
        is GSMainIntent.CheckAuthorityIntent -> GSCommonAction.PreferencesStateAction(0, 0)
        is GSMainIntent.SaveAuthorityIntent -> GSCommonAction.PreferencesStateAction(1, 1)
        is GSMainIntent.SplashDelayIntent -> GSCommonAction.DelayAction(intent.time)
        is GSMainIntent.CheckSessionIntent -> GSCommonAction.CheckSessionAction
        else -> null
    }

    /**
     * The first state has no effect, so render does nothing until a result arrives.
     */
    override fun reducerDefault(): GSSplashViewState = GSSplashViewState.idle()

    /**
     * The one Reducer object is shared across calls and keeps no state of its own.
     */
    override fun reducer(): BiFunction<GSSplashViewState, MviResult, GSSplashViewState> = Reducer

    // Each result gives one state: a step's success its effect, a failure its message; anything
    // else (InFlight) carries no effect, so render acts once per step.
    private object Reducer : BiFunction<GSSplashViewState, MviResult, GSSplashViewState> {
        /**
         * Each result copies the previous state, so data from earlier steps (serverConfig,
         * channel, authority) stays set. For example, the state after the delay still holds the
         * channel found two steps before.
         */
        override fun apply(t: GSSplashViewState, v: MviResult): GSSplashViewState = when (v) {
            is GSCommonResult.CheckServerResult.Success ->
                t.copy(effectState = GSSplashViewState.EffectState.CheckServer, serverConfig = v.data)
            is GSCommonResult.CheckChannelResult.Success ->
                t.copy(effectState = GSSplashViewState.EffectState.Channel, channel = v.data)
            is GSCommonResult.PreferencesStateResult.Success ->
                t.copy(effectState = GSSplashViewState.EffectState.Authority, authority = v.data)
            is GSCommonResult.DelayResult.Success ->
                t.copy(effectState = GSSplashViewState.EffectState.SplashDelay)
            is GSCommonResult.CheckSessionResult.Success ->
                t.copy(effectState = GSSplashViewState.EffectState.Loading, jump = v.data)
            is GSCommonResult.CheckServerResult.Failure -> error(t, v.error)
            is GSCommonResult.CheckChannelResult.Failure -> error(t, v.error)
            is GSCommonResult.PreferencesStateResult.Failure -> error(t, v.error)
            is GSCommonResult.DelayResult.Failure -> error(t, v.error)
            is GSCommonResult.CheckSessionResult.Failure -> error(t, v.error)
            else -> t.copy(effectState = null)
        }

        /**
         * Keeps all earlier data and only sets the message. A throwable without a message leaves
         * errorMessage null, and render then shows the default text.
         */
        private fun error(t: GSSplashViewState, error: Throwable) =
            t.copy(effectState = GSSplashViewState.EffectState.LoadingError, errorMessage = error.message)
    }
}
