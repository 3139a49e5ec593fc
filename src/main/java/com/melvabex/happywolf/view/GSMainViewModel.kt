package com.melvabex.happywolf.view

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.happywolf.GSMainIntent
import io.reactivex.functions.BiFunction

class GSMainViewModel : MviBaseViewModel<GSMainViewState>() {
    override fun reducer(): BiFunction<GSMainViewState, MviResult, GSMainViewState> = Reducer

    override fun reducerDefault(): GSMainViewState = GSMainViewState()

    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSMainIntent.SelectTabIntent -> GSCommonAction.SelectTabAction(intent.position)
        is GSMainIntent.RegisterIMReadCountIntent -> GSCommonAction.RegisterReadCountAction(intent.switch)
        is GSMainIntent.GetReadCountIntent -> GSCommonAction.GetIMReadCountAction
        // -100000.0 marks a missing coordinate
        is GSMainIntent.SendHeartbeatIntent -> GSCommonAction.SendHeartAction(-100000.0, -100000.0)
        is GSMainIntent.RegisterUserLevelIntent -> GSCommonAction.RegisterUserLevelAction(intent.switch)
        is GSMainIntent.CheckSignIntent -> GSCommonAction.CheckSignAction
        is GSMainIntent.RegisterTaskSchemeIntent -> GSGameAction.RegisterTaskSchemeAction
        is GSMainIntent.RegisterPopWindowIntent -> GSCommonAction.RegisterHallPopWindowAction
        else -> null
    }

    private object Reducer : BiFunction<GSMainViewState, MviResult, GSMainViewState> {
        override fun apply(state: GSMainViewState, result: MviResult): GSMainViewState = when (result) {
            is GSCommonResult.SelectTabResult.Success ->
                state.copy(tab = result.data.tab, effectState = GSMainViewState.EffectState.SelectTab)
            is GSCommonResult.IMReadCountResult.Success ->
                state.copy(readCount = result.data, effectState = GSMainViewState.EffectState.SetCount)
            is GSCommonResult.CheckHallPopWindowResult.Success ->
                state.copy(popWindows = result.list, effectState = GSMainViewState.EffectState.PopWindow)
            is GSGameResult.RegisterTaskSchemeResult.Success ->
                state.copy(task = result.data, effectState = GSMainViewState.EffectState.TaskScheme)
            is GSCommonResult.SelectTabResult.InFlight -> state.copy(effectState = GSMainViewState.EffectState.Loading)
            is GSCommonResult.SelectTabResult.Failure ->
                state.copy(errorMessage = result.error.message, effectState = GSMainViewState.EffectState.LoadingError)
            else -> state
        }
    }
}
