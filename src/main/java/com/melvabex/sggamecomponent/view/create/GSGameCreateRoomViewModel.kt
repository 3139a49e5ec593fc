/*
 * Maps user intents to repository actions and folds the repository's results into a
 * GSGameCreateViewState. The three overrides give the base view model its inputs: a mapping from
 * intents to actions, a starting state and a reducing function. Each result becomes a new state
 * through data-class copy(). The first positional argument replaces the effect state and the
 * second replaces the view data. Results that are not handled return the previous state unchanged.
 */
package com.melvabex.sggamecomponent.view.create

import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent
import io.reactivex.functions.BiFunction

class GSGameCreateRoomViewModel : MviBaseViewModel<GSGameCreateViewState>(){

    override fun actionFromIntent(intent: MviIntent): GSGameAction {
        // Intents that carry data pass it into the action's constructor. Parameterless intents map
        // to singleton actions.
        return when(intent) {
            is GSGameIntent.CheckEnterGameIntent -> {
                GSGameAction.GetCheckEnterGameAction
            }
            is GSGameIntent.GameHomePageIntent -> {
                GSGameAction.GameHomePageAction(intent.gameId)
            }
            is GSGameIntent.ExeGameIntent -> {
                GSGameAction.ExeGameAction
            }
            is GSGameIntent.RegisterCreateGameIntent -> {
                GSGameAction.RegisterCreateGameAction
            }
            is GSGameIntent.CreateGameRoomIntent -> {
                GSGameAction.CreateGameRoomAction(intent.gameType, intent.roomName, intent.maxPlayers, intent.password.toString())
            }
            else -> TODO()
        }
    }

    override fun reducerDefault(): GSGameCreateViewState = GSGameCreateViewState.initial()

    override fun reducer(): BiFunction<GSGameCreateViewState, MviResult, GSGameCreateViewState> = ViewStateReducer

    /**
     * This is a stateless singleton, so one instance can serve every reduction.
     */
    private object ViewStateReducer : BiFunction<GSGameCreateViewState, MviResult, GSGameCreateViewState> {
        override fun apply(previousState: GSGameCreateViewState, result: MviResult): GSGameCreateViewState {
            return when(result) {
                is GameResult.GameHomePageResult -> {
                    // Only Success changes state. It sets the CreateCheckIn effect and rebuilds
                    // gameHomePage from the result's gameRecord and gameStatus. Any other subtype
                    // keeps the previous state.
                    when(result) {
                        is GameResult.GameHomePageResult.Success -> previousState.copy(GSGameCreateViewState.EffectState.CreateCheckIn
                            , previousState.viewData.copy(gameHomePage = GSGameHomePage(result.data.gameRecord, result.data.gameStatus)))
                        else -> previousState
                    }
                }
                is GameResult.GetCheckEnterGameResult -> {
                    // Success sets CheckGameRoom and copies the account state into viewData.
                    // Failure and in-flight keep the previous state.
                    when(result) {
                        is GameResult.GetCheckEnterGameResult.Success -> previousState.copy(
                            GSGameCreateViewState.EffectState.CheckGameRoom,
                            previousState.viewData.copy(isAccountNormal = result.data.userState))
                        is GameResult.GetCheckEnterGameResult.Failure -> previousState
                        is GameResult.GetCheckEnterGameResult.InFlight -> previousState
                    }
                }
                is GameResult.RegisterCreateGameRoomResult -> {
                    // Success only switches the effect to RegisterCreateGame. Because copy() is
                    // given a single argument, viewData is carried over untouched.
                    when(result) {
                        is GameResult.RegisterCreateGameRoomResult.Success -> previousState.copy(GSGameCreateViewState.EffectState.RegisterCreateGame)
                        is GameResult.RegisterCreateGameRoomResult.InFlight -> previousState
                        is GameResult.RegisterCreateGameRoomResult.Failure -> previousState
                    }
                }
                is GameResult.CreateGameRoomResult -> {
                    // A round trip goes InFlight, which sets ShowLoading, then Success or Failure.
                    // Success stores result.data in errRes under the CreateGameRoom effect.
                    // Failure stores the error's message in errStr under ShowLoadingError.
                    // InFlight keeps viewData as it was, so an errStr from an earlier failure is
                    // still present while loading.
                    when(result) {
                        is GameResult.CreateGameRoomResult.Success -> previousState.copy(
                            GSGameCreateViewState.EffectState.CreateGameRoom, previousState.viewData.copy(errRes = result.data))
                        is GameResult.CreateGameRoomResult.Failure -> previousState.copy(
                            GSGameCreateViewState.EffectState.ShowLoadingError, previousState.viewData.copy(errStr = result.error.message))
                        is GameResult.CreateGameRoomResult.InFlight -> previousState.copy(GSGameCreateViewState.EffectState.ShowLoading)
                    }
                }
                is GameResult.ExeGameResult -> {
                    // Neither ExeGame outcome alters state, so the result is only observed, not
                    // rendered.
                    when(result) {
                        is GameResult.ExeGameResult.Success -> previousState
                        is GameResult.ExeGameResult.InFlight -> previousState
                    }
                }
                else -> {
                    // An unrecognised result yields a field-for-field copy of the previous state.
                    previousState.copy()
                }
            }
        }
    }
}
