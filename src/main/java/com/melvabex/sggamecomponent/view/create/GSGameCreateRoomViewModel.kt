package com.melvabex.sggamecomponent.view.create

import com.melvabex.gs.repository.data.game.GameHomePage
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent
import io.reactivex.functions.BiFunction

class GSGameCreateRoomViewModel : MviBaseViewModel<GSGameCreateViewState>(){

    /**
     * Each handled intent type maps to exactly one action.
     */
    override fun actionFromIntent(intent: MviIntent): GSGameAction {
        return when(intent) {
            is GSGameIntent.CheckEnterGameIntent -> {
                GSGameAction.GetCheckEnterGameAction
            }
            is GSGameIntent.GameHomePageIntent -> {
                GSGameAction.GameHomePageAction(3)
            }
            is GSGameIntent.ExeGameIntent -> {
                GSGameAction.ExeGameAction
            }
            is GSGameIntent.RegisterCreateGameIntent -> {
                GSGameAction.RegisterCreateGameAction
            }
            is GSGameIntent.CreateGameRoomIntent -> {
                GSGameAction.CreateGameRoomAction(intent.gameType, intent.roomName, intent.maxPlayers, intent.password)
            }
            else -> TODO()
        }
    }

    override fun reducerDefault(): GSGameCreateViewState = GSGameCreateViewState.initial()

    override fun reducer(): BiFunction<GSGameCreateViewState, MviResult, GSGameCreateViewState> = ViewStateReducer

    /**
     * Stateless singleton. Any branch that returns previousState keeps the last EffectState, so an
     * effect stays until another result replaces it.
     */
    private object ViewStateReducer : BiFunction<GSGameCreateViewState, MviResult, GSGameCreateViewState> {
        override fun apply(previousState: GSGameCreateViewState, result: MviResult): GSGameCreateViewState {
            return when(result) {
                is GameResult.GameHomePageResult -> {
                    // Only success changes state: it sets CreateCheckIn and rebuilds gameHomePage
                    // from gameRecord and gameStatus. Every other home-page result leaves state
                    // unchanged.
                    when(result) {
                        is GameResult.GameHomePageResult.GameHomePageSuccess -> previousState.copy(GSGameCreateViewState.EffectState.CreateCheckIn
                            , previousState.viewData.copy(gameHomePage = GameHomePage(result.data.gameRecord, result.data.gameStatus)))
                        else -> previousState
                    }
                }
                is GameResult.GetCheckEnterGameResult -> {
                    // Success sets CheckGameRoom and copies roomName, gameRoomId and url into
                    // viewData. Failure and in-flight keep the previous state.
                    when(result) {
                        is GameResult.GetCheckEnterGameResult.GetCheckEnterSuccess -> previousState.copy(
                            GSGameCreateViewState.EffectState.CheckGameRoom,
                            previousState.viewData.copy(roomName = result.data.roomName, gameRoomId = result.data.gameRoomId, url = result.data.url))
                        is GameResult.GetCheckEnterGameResult.GetCheckEnterFailure -> previousState
                        is GameResult.GetCheckEnterGameResult.GetCheckEnterInFlight -> previousState
                    }
                }
                is GameResult.RegisterCreateGameRoomResult -> {
                    // Only success changes the effect, to RegisterCreateGame, and viewData is kept
                    // as is.
                    when(result) {
                        is GameResult.RegisterCreateGameRoomResult.RegisterCreateGameRoomSuccess -> previousState.copy(GSGameCreateViewState.EffectState.RegisterCreateGame)
                        is GameResult.RegisterCreateGameRoomResult.RegisterCreateGameRoomInFlight -> previousState
                        is GameResult.RegisterCreateGameRoomResult.RegisterCreateGameRoomFailure -> previousState
                    }
                }
                is GameResult.CreateGameRoomResult -> {
                    // In-flight sets ShowLoading. Failure sets ShowLoadingError and stores the
                    // error's message in errStr.
                    when(result) {
                        is GameResult.CreateGameRoomResult.CreateGameRoomSuccess -> previousState.copy(
                            GSGameCreateViewState.EffectState.CreateGameRoom, previousState.viewData.copy(errRes = result.data))
                        is GameResult.CreateGameRoomResult.CreateGameRoomFailure -> previousState.copy(
                            GSGameCreateViewState.EffectState.ShowLoadingError, previousState.viewData.copy(errStr = result.error.message))
                        is GameResult.CreateGameRoomResult.CreateGameRoomInFlight -> previousState.copy(GSGameCreateViewState.EffectState.ShowLoading)
                    }
                }
                is GameResult.ExeGameResult -> {
                    // Neither outcome changes the state.
                    when(result) {
                        is GameResult.ExeGameResult.ExeGameSuccess -> previousState
                        is GameResult.ExeGameResult.ExeGameInFlight -> previousState
                    }
                }
                else -> {
                    // Any other result yields a copy equal to previousState.
                    previousState.copy()
                }
            }
        }
    }
}
