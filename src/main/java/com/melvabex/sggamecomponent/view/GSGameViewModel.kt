package com.melvabex.sggamecomponent.view

import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GSCommonResult
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.GSGameViewState.EffectState
import io.reactivex.functions.BiFunction

class GSGameViewModel : MviBaseViewModel<GSGameViewState>() {

    override fun actionFromIntent(intent: MviIntent): MviAction {
        return when (intent) {
            is GSGameIntent.InitSGHome -> {
                GSGameAction.InitSGHomeAction
            }
            is GSGameIntent.LoadGameHome -> {
                // The first load always asks for page 1 from offset 0 with 20 entries, which
                // matches the paging rule used for later pages.
                GSGameAction.LoadGameHomeDataAction(1, 0, 20)
            }
            is GSGameIntent.LoadNextPage -> {
                // Page numbers start at 1 and each page holds 20 entries, so the offset is the
                // current page times 20. For example, on page 2 the next request is page 3 with
                // offset 40 and count 20.
                GSGameAction.LoadGameHomeDataAction((intent.page + 1), intent.page * 20, 20)
            }
            is GSGameIntent.CheckUserEnterGame -> {
                GSGameAction.CheckUserEnterGameAction
            }
            is GSGameIntent.UpdateUser -> {
                GSGameAction.UpdateUserAction
            }
            is GSGameIntent.RechargeEntrance -> {
                GSCommonAction.RechargeEntranceAction
            }
            is GSGameIntent.RegisterHomePageUpdate -> {
                GSUserAction.RegisterHomePageUpdateAction
            }
            is GSGameIntent.Family -> {
                FamilyAction.FamilyAction
            }
            is GSGameIntent.RegisterGame -> {
                GSGameAction.RegisterGameAction
            }
            is GSGameIntent.CheckGameState -> {
                GSGameAction.CheckGameStateAction
            }
            is GSGameIntent.RegisterCreateGame -> {
                GSGameAction.RegisterCreateGameAction
            }
            is GSGameIntent.CheckHallPopWindow -> {
                GSCommonAction.CheckHallPopWindowAction
            }
            is GSGameIntent.RegisterHallPopWindow -> {
                GSCommonAction.RegisterHallPopWindowAction
            }
            is GSGameIntent.SetHallPopWindowState -> {
                GSCommonAction.SetHallPopWindowStateAction(intent.state)
            }
            is GSGameIntent.TaskScheme -> {
                GSGameAction.TaskSchemeAction(intent.taskScheme)
            }
            is GSGameIntent.GameEveryDay -> {
                GSGameAction.GameEveryDayAction(intent.enabled)
            }
            is GSGameIntent.TaskReward -> {
                GSGameAction.TaskRewardAction(intent.taskId, intent.rewardType, intent.count)
            }
            is GSGameIntent.RealNameSwitch -> {
                GSCommonAction.RealNameSwitchAction
            }
            else -> TODO()
        }
    }

    companion object {
        /**
         * There is one reducer instance, shared through the companion. Any result or subtype
         * without a branch returns the previous state unchanged.
         */
        private val reducer = BiFunction<GSGameViewState, MviResult, GSGameViewState> { prevState, result ->
            when (result) {
                is GameResult.InitSGHomeResult -> {
                    when (result) {
                        is GameResult.InitSGHomeResult.InitSGHomeSuccess -> {
                            val header = GSGame.Header("玩友")
                            // The header and then the footer are appended to the result's own
                            // list, and that same list becomes the state list, so both sit after
                            // the loaded entries.
                            result.data.add(header)
                            result.data.add(GSGame.Footer)
                            prevState.reduce(EffectState.InitHeader, prevState.data.copy(header = header, list = result.data))
                        }
                    }
                }
                is GameResult.UpdateUserResult -> {
                    when (result) {
                        is GameResult.UpdateUserResult.UpdateUserSuccess -> {
                            val oldItem = prevState.data.topItem
                            // without a current top item an empty one is shown instead of the new user data
                            val newItem = if (oldItem == null) {
                                GSGame.GameItem(0L, "", "", 0.0f, 0, null, null, null, false)
                            } else {
                                val name = result.header.name
                                val avatar = result.header.avatar
                                val score = result.header.score
                                // Each field is merged on its own. The new value wins only when it
                                // is usable: an id above 0, a non-empty name or avatar, a score
                                // above 0, or a non-null level. For example, a header with score 0
                                // and no name keeps the old score and name.
                                oldItem.copy(
                                    id = if (result.header.id > 0) result.header.id else oldItem.id,
                                    name = if (name != null && name.isNotEmpty()) name else oldItem.name,
                                    icon = if (!avatar.isNullOrEmpty()) avatar else oldItem.icon,
                                    score = if (score != null && score.toFloat() > 0) score.toFloat() else oldItem.score,
                                    charmLevel = result.header.charmLevel ?: oldItem.charmLevel,
                                    userLevel = result.header.userLevel ?: oldItem.userLevel
                                )
                            }
                            prevState.reduce(EffectState.UpdateTopUser, prevState.data.copy(topItem = newItem))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.RegisterGameResult -> {
                    when (result) {
                        is GameResult.RegisterGameResult.RegisterGameSuccess -> {
                            prevState.reduce(EffectState.RefreshPage)
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.CheckGameStateResult -> {
                    when (result) {
                        is GameResult.CheckGameStateResult.CheckGameStateSuccess -> {
                            // When there is no top item it stays null. The banner and enter list
                            // are still replaced. The level falls back to 0 when the result has no
                            // user task.
                            prevState.reduce(EffectState.UpdateTopEnter,
                                prevState.data.copy(
                                    banner = result.data.banner,
                                    enterList = result.data.list,
                                    topItem = prevState.data.topItem?.copy(
                                        score = result.data.score,
                                        charmLevel = result.data.charmLevel,
                                        userLevel = result.data.userLevel,
                                        level = result.data.userTask?.level ?: 0,
                                        task = result.data.userTask
                                    )
                                )
                            )
                        }
                        is GameResult.CheckGameStateResult.CheckGameStateFailure -> {
                            prevState.reduce(EffectState.LoadingError, prevState.data.copy(errorMsg = result.error.message))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.LoadGameHomeDataResult -> {
                    when (result) {
                        is GameResult.LoadGameHomeDataResult.LoadGameHomeDataSuccess -> {
                            // an empty page ends the list, otherwise its last entry tells whether more pages follow
                            val isLastPage = if (result.list.size < 1) {
                                true
                            } else {
                                (result.list[result.list.size - 1] as? GSGame.GameEntry)?.isLastPage ?: false
                            }
                            // The list is replaced by this page's entries rather than appended to,
                            // and the page number comes from the result.
                            prevState.reduce(EffectState.NONE,
                                prevState.data.copy(page = result.page, isLastPage = isLastPage, list = result.list))
                        }
                        is GameResult.LoadGameHomeDataResult.LoadGameHomeDataFailure -> {
                            // Errors that are not GSRuntimeException get code 0 and the
                            // exception's own message.
                            val exception = result.error as? GSRuntimeException
                            prevState.reduce(EffectState.LoadingError,
                                prevState.data.copy(
                                    errorCode = exception?.error?.errorCode ?: 0,
                                    errorMsg = exception?.error?.errorMessage ?: result.error.message
                                )
                            )
                        }
                        is GameResult.LoadGameHomeDataResult.LoadGameHomeDataLoading -> {
                            // Loading changes only the effect and keeps the current data, so the
                            // existing list stays in place while the next page loads.
                            prevState.reduce(EffectState.Loading)
                        }
                    }
                }
                is GameResult.TaskResult -> {
                    when (result) {
                        is GameResult.TaskResult.TaskSuccess -> {
                            prevState.reduce(EffectState.Task, prevState.data.copy(task = result.data))
                        }
                        is GameResult.TaskResult.TaskFailure -> {
                            // This path uses the same error fallback as the home-data failure, but
                            // it reports ShowLoadingError instead of LoadingError.
                            val exception = result.error as? GSRuntimeException
                            prevState.reduce(EffectState.ShowLoadingError,
                                prevState.data.copy(
                                    errorCode = exception?.error?.errorCode ?: 0,
                                    errorMsg = exception?.error?.errorMessage ?: result.error.message
                                )
                            )
                        }
                        is GameResult.TaskResult.TaskLoading -> {
                            // Like home loading, this sets only the effect and leaves the data
                            // untouched.
                            prevState.reduce(EffectState.ShowLoading)
                        }
                    }
                }
                is GSUserResult.UpdateItemResult -> {
                    when (result) {
                        is GSUserResult.UpdateItemResult.UpdateItemSuccess -> {
                            prevState.reduce(EffectState.UpdateItem, prevState.data.copy(updateItem = result.data))
                        }
                        is GSUserResult.UpdateItemResult.UpdateItemFailure -> {
                            prevState.reduce(EffectState.LoadingError, prevState.data.copy(errorMsg = result.error.message))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.GameStateResult -> {
                    when (result) {
                        is GameResult.GameStateResult.GameStateSuccess -> {
                            prevState.reduce(EffectState.CheckGameState, prevState.data.copy(gameState = result.data))
                        }
                        is GameResult.GameStateResult.GameStateFailure -> {
                            // A failure still emits CheckGameState, with gameState cleared to
                            // null, so observers can tell there is no known state.
                            prevState.reduce(EffectState.CheckGameState, prevState.data.copy(gameState = null))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.TaskSchemeResult -> {
                    when (result) {
                        is GameResult.TaskSchemeResult.TaskSchemeSuccess -> {
                            prevState.reduce(EffectState.TaskScheme, prevState.data.copy(taskScheme = result.data))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.RegisterTaskSchemeResult -> {
                    when (result) {
                        is GameResult.RegisterTaskSchemeResult.RegisterTaskSchemeSuccess -> {
                            // Both scheme results write the same taskScheme field and differ only
                            // in the effect they emit.
                            prevState.reduce(EffectState.RegisterTaskScheme, prevState.data.copy(taskScheme = result.data))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GSCommonResult.HallPopWindowResult -> {
                    when (result) {
                        is GSCommonResult.HallPopWindowResult.HallPopWindowSuccess -> {
                            prevState.reduce(EffectState.PopWindow, prevState.data.copy(popWindow = result.data))
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is GameResult.GameMatchingStrategyResult -> {
                    when (result) {
                        is GameResult.GameMatchingStrategyResult.GameMatchingStrategySuccess -> {
                            // The enabled flag, strategy and interval are always replaced together
                            // from one result.
                            prevState.reduce(EffectState.GameMatchingStrategy,
                                prevState.data.copy(
                                    matchingEnabled = result.enabled,
                                    matchingStrategy = result.strategy,
                                    matchingInterval = result.interval
                                )
                            )
                        }
                        else -> {
                            prevState
                        }
                    }
                }
                is FamilyResult.ApplyCountResult.ApplyCountSuccess -> {
                    prevState.reduce(EffectState.ApplyCount, prevState.data.copy(applyCount = result.data))
                }
                is GSCommonResult.RealNameSwitchResult.RealNameSwitchSuccess -> {
                    prevState.reduce(EffectState.RealNameSwitch, prevState.data.copy(realNameSwitch = result.data))
                }
                is GSCommonResult.ShowCoinResult.ShowCoinSuccess -> {
                    prevState.reduce(EffectState.ShowCoin, prevState.data.copy(showCoin = result.data))
                }
                else -> {
                    prevState
                }
            }
        }
    }

    /**
     * This returns the shared companion reducer, not a new instance per view model.
     */
    override fun reducer(): BiFunction<GSGameViewState, MviResult, GSGameViewState> = GSGameViewModel.Companion.reducer

    /**
     * This is the state that the reducer receives before any result has arrived.
     */
    override fun reducerDefault(): GSGameViewState = GSGameViewState.default()

}
