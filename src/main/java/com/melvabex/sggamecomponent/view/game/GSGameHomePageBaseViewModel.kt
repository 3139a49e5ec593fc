/*
 * Runs the game home page in MVI style. actionFromIntent turns each GSGameIntent into a repository
 * action, and the reducer folds each result that comes back into a GSGameHomePageBaseViewState,
 * starting from reducerDefault. Each step depends only on the previous state and one result, and a
 * result the reducer does not match leaves the state as it was.
 */
package com.melvabex.sggamecomponent.view.game

import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent
import io.reactivex.functions.BiFunction

/**
 *  游戏主页的逻辑
 */
class GSGameHomePageBaseViewModel: MviBaseViewModel<GSGameHomePageBaseViewState>() {
    /**
     * The reducer sits in the companion object, so every instance of this view model shares one
     * BiFunction.
     */
    companion object {
        private val stateReducer =
            BiFunction<GSGameHomePageBaseViewState, MviResult, GSGameHomePageBaseViewState> { state, result ->
                when (result) {
                    is GameResult.GameHomePageResult -> {
                        // Only Success changes the state. Other variants fall out of this when and
                        // reach the unchanged-state return at the end.
                        when (result) {
                            is GameResult.GameHomePageResult.Success -> {
                                //刷新状态
                                val pageData = GSGameHomePageBaseViewState.Data(GSGameHomePage(result.data.gameRecord, result.data.gameStatus))
                                // This replaces data with a new Data holding only the record and
                                // the status, so values that earlier results set are not kept.
                                return@BiFunction state.copy(GSGameHomePageBaseViewState.EffectState.CONTENTSUCCESS, pageData)
                            }
                            else -> {}
                        }
                    }

                    is GSUserResult.AddAndDeleteBuddyResult -> {
                        // All three variants return directly, so this branch never reaches the
                        // fallback at the end.
                        return@BiFunction when (result) {
                            is GSUserResult.AddAndDeleteBuddyResult.InFlight -> {
                                state.copy(GSGameHomePageBaseViewState.EffectState.ShowLoading)
                            }
                            is GSUserResult.AddAndDeleteBuddyResult.Success -> {
                                state.copy(GSGameHomePageBaseViewState.EffectState.GoIM)
                            }
                            is GSUserResult.AddAndDeleteBuddyResult.Failure -> {
                                // Failure keeps the current data and only sets its message to the
                                // error's message.
                                state.copy(
                                    GSGameHomePageBaseViewState.EffectState.ShowLoadingError, state.data.copy(message = result.error.message)
                                )
                            }
                        }
                    }

                    is GameResult.GameHomePageListResult -> {
                        when (result) {
                            is GameResult.GameHomePageListResult.Success -> {
                                // Builds a Data with only gameList set, so the page data from a
                                // GameHomePageResult is not kept.
                                return@BiFunction state.copy(
                                    GSGameHomePageBaseViewState.EffectState.LISTSUCCESS, GSGameHomePageBaseViewState.Data(gameList = result.data)
                                )
                            }
                            else -> {}
                        }

                    }
                    is FamilyResult.FamilyApplyChangeResult ->{
                        if(result is FamilyResult.FamilyApplyChangeResult.Success){
                            // data is a pair: first decides whether the state changes at all, and
                            // second becomes familyId. A Success with first set to false, or any
                            // other variant, leaves the state unchanged.
                            if(result.data.first){
                                return@BiFunction state.copy(
                                    GSGameHomePageBaseViewState.EffectState.APPLYFAMILY, GSGameHomePageBaseViewState.Data(familyId = result.data.second)
                                )
                            }
                        }
                    }
                }
                state
            }

    }
    //处理意图
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is  GSGameIntent.GameDetailIntent -> {
            GSGameAction.GameHomePageAction(intent.gameId)
        }
        is GSGameIntent.ApplyFamilyIntent ->{
            // Applying to a family is sent as an AddAndDeleteBuddyAction with the third argument
            // fixed at 1. Its result comes back as an AddAndDeleteBuddyResult.
            GSUserAction.AddAndDeleteBuddyAction(intent.userId,intent.remark,1)
        }
        is GSGameIntent.GameListIntent ->{
            GSGameAction.GameHomePageListAction(intent.gameId)
        }
        is GSGameIntent.CloseIntent ->{
            // Closing takes no data from the intent. The Success result of this action is what can
            // move the state to APPLYFAMILY.
            FamilyAction.FamilyApplyChangeAction
        }
        else ->{
            TODO()
        }
    }




    /**
     * Gives the base class the shared companion reducer.
     */
    override fun reducer(): BiFunction<GSGameHomePageBaseViewState, MviResult, GSGameHomePageBaseViewState> = stateReducer

    override fun reducerDefault(): GSGameHomePageBaseViewState =  GSGameHomePageBaseViewState.initial()

}
