package com.melvabex.sggamecomponent.view

import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult
import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.sggamecomponent.GSGameIntent
import com.melvabex.sggamecomponent.view.GSGameViewState.EffectState
import io.reactivex.functions.BiFunction

class GSGameViewModel : MviBaseViewModel<GSGameViewState>() {

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when (intent) {
            is GSGameIntent.InitHeaderIntent -> {
                GSGameAction.InitSGHomeAction
            }
            is GSGameIntent.LoadPageIntent -> {
                // The first load always asks for page 1 from offset 0 with 20 entries, which
                // matches the paging rule used for later pages.
                GSGameAction.LoadGameHomeDataAction(1, 0, 20)
            }
            is GSGameIntent.LoadMoreIntent -> {
                // Page numbers start at 1 and each page holds 20 entries, so the offset is the
                // current page times 20. For example, on page 2 the next request is page 3 with
                // offset 40 and count 20.
                GSGameAction.LoadGameHomeDataAction((intent.page + 1), intent.page * 20, 20)
            }
            is GSGameIntent.TopEnterIntent -> {
                // the running game, once, when the hall opens
                GSGameAction.CheckGameStateAction
            }
            is GSGameIntent.TopUserIntent -> {
                GSGameAction.UpdateUserAction
            }
            is GSGameIntent.ShowCoinIntent -> {
                GSCommonAction.RechargeEntranceAction
            }
            is GSGameIntent.ApplyCountIntent -> {
                GSFamilyAction.FamilyApplyCountAction
            }
            is GSGameIntent.ActivityIntent -> {
                GSGameAction.RegisterGameAction
            }
            is GSGameIntent.GameStateIntent -> {
                // the hall's state for the user card, on every refresh and change of the user or their coins
                GSGameAction.CheckUserEnterGameAction
            }
            is GSGameIntent.FirstPageLoadedIntent -> {
                GSGameAction.RegisterCreateGameAction
            }
            is GSGameIntent.HeaderInfoIntent -> {
                GSGameAction.RegisterTaskSchemeAction
            }
            is GSGameIntent.GamePopWindowIntent -> {
                GSCommonAction.CheckHallPopWindowAction
            }
            is GSGameIntent.PopWindowDismissIntent -> {
                GSCommonAction.SetHallPopWindowStateAction(intent.type, 1)
            }
            is GSGameIntent.ReceiveRewardIntent -> {
                GSGameAction.TaskRewardAction(intent.taskId, intent.rewardId, intent.position)
            }
            is GSGameIntent.DoTaskIntent -> {
                GSGameAction.TaskSchemeAction(intent.scheme)
            }
            is GSGameIntent.MatchingStrategyIntent -> {
                GSGameAction.GetGameEveryDayDataAction()
            }
            is GSGameIntent.RealNameSwitchIntent -> {
                GSCommonAction.RealNameSwitchAction
            }
            else -> null
        }
    }

    /**
     * Any result or subtype without a branch (an InFlight among them) keeps the previous data under
     * ShowLoading, an effect the view does nothing for, so no effect is rendered twice.
     */
    private val reducer = BiFunction<GSGameViewState, MviResult, GSGameViewState> { prevState, result ->
        when (result) {
            is GSGameResult.InitSGHomeResult.Success -> {
                // The top header goes first; the "hot" header and then the footer are appended to
                // the result's own list (the user card and entrances), so the pages follow it.
                val header = GSGame.Header("大厅")
                val hotHeader = GSGame.Header("玩友")
                val entrances = ArrayList(result.data)
                result.data.add(0, header)
                result.data.add(hotHeader)
                result.data.add(GSGame.Footer)
                prevState.reduce(EffectState.InitHeader, prevState.data.copy(header = header, hotHeader = hotHeader,
                        fixedEntrances = entrances, gameList = result.data))
            }
            is GSGameResult.UpdateUserResult.Success -> {
                prevState.reduce(EffectState.UpdateTopUser, prevState.data.withUser(result.header.name, result.header.avatar, result.header.money))
            }
            is GSGameResult.RegisterGameResult.Success -> {
                prevState.reduce(EffectState.RefreshPage)
            }
            is GSGameResult.CheckUserEnterGameResult.Success -> {
                // The user card takes the coins, both levels, the task level and the task; the banner,
                // when the server has one, becomes the activity row.
                prevState.reduce(EffectState.UpdateTopEnter, prevState.data.copy(activityItem = result.data.banner,
                    fixedEntrances = prevState.data.fixedEntrances?.map {
                        if (it !is GSGame.GameItem) it else it.copy(score = result.data.balance ?: it.score,
                            charmLevel = result.data.charmLevel, userLevel = result.data.userLevel,
                            level = result.data.userTask?.level ?: 0, task = result.data.userTask)
                    }))
            }
            is GSGameResult.CheckUserEnterGameResult.Failure -> {
                prevState.reduce(EffectState.LoadingError, error(prevState, result.error))
            }
            is GSGameResult.LoadGameHomeDataResult.Success -> {
                // an empty page ends the list; a full page of 20 may have more after it
                // The list is replaced by this page's entries rather than appended to,
                // and the page number comes from the result.
                prevState.reduce(EffectState.NONE,
                    prevState.data.copy(page = result.page, hasMore = result.data.size >= 20, gameList = result.data))
            }
            is GSGameResult.LoadGameHomeDataResult.Failure -> {
                prevState.reduce(EffectState.LoadingError, error(prevState, result.error))
            }
            is GSGameResult.LoadGameHomeDataResult.InFlight -> {
                // Loading changes only the effect and keeps the current data, so the
                // existing list stays in place while the next page loads.
                prevState.reduce(EffectState.Loading)
            }
            is GSGameResult.GetTaskRewardResult.Success -> {
                prevState.reduce(EffectState.Task, prevState.data.copy(taskReward = result.data))
            }
            is GSGameResult.GetTaskRewardResult.Failure -> {
                // This path uses the same error fallback as the home-data failure, but
                // it reports ShowLoadingError instead of LoadingError.
                prevState.reduce(EffectState.ShowLoadingError, error(prevState, result.error))
            }
            is GSGameResult.CheckGameStateResult.Success -> {
                prevState.reduce(EffectState.CheckGameState, prevState.data.copy(checkGameInfo = result.data))
            }
            is GSGameResult.CheckGameStateResult.Failure -> {
                // A failure still emits CheckGameState, with the info cleared to
                // null, so observers can tell there is no known state.
                prevState.reduce(EffectState.CheckGameState, prevState.data.copy(checkGameInfo = null))
            }
            is GSGameResult.GetTaskSchemeResult.Success -> {
                prevState.reduce(EffectState.TaskScheme, prevState.data.copy(taskExecution = result.data))
            }
            is GSGameResult.RegisterTaskSchemeResult.Success -> {
                // Both scheme results write the same field and differ only in the effect they emit.
                prevState.reduce(EffectState.RegisterTaskScheme, prevState.data.copy(taskExecution = result.data))
            }
            is GSGameResult.RegisterCreateGameRoomResult.Success -> {
                prevState.reduce(EffectState.RefreshPage)
            }
            is GSCommonResult.CheckHallPopWindowResult.Success -> {
                prevState.reduce(EffectState.PopWindow, prevState.data.copy(popWindow = result.list?.firstOrNull()))
            }
            is GSGameResult.GetGameMatchGroupDayDataResult.Success -> {
                prevState.reduce(EffectState.GameMatchingStrategy,
                    prevState.data.copy(isPreferenceSet = result.data, matchScheme = result.themeUrl))
            }
            is GSFamilyResult.FamilyApplyCountResult.Success -> {
                prevState.reduce(EffectState.ApplyCount, prevState.data.copy(applyCount = result.data))
            }
            is GSCommonResult.RealNameSwitchResult.Success -> {
                prevState.reduce(EffectState.RealNameSwitch, prevState.data.copy(realNameSwitch = result.data))
            }
            is GSCommonResult.GetRechargeEntranceResult.Success -> {
                prevState.reduce(EffectState.ShowCoin, prevState.data.copy(coin = result.data))
            }
            else -> {
                prevState.reduce(EffectState.ShowLoading)
            }
        }
    }

    /**
     * The user card among the entrances with each usable new field merged in (a non-empty name or
     * avatar, coins above 0); the others keep their old value.
     */
    private fun GSGameViewState.GameData.withUser(name: String?, icon: String?, coins: Float?) = copy(fixedEntrances = fixedEntrances?.map {
        if (it !is GSGame.GameItem) it else it.copy(name = if (name.isNullOrEmpty()) it.name else name,
            icon = if (icon.isNullOrEmpty()) it.icon else icon, score = if (coins != null && coins > 0) coins else it.score)
    })

    /**
     * Errors that are not GSRuntimeException get code 0 and the exception's own message.
     */
    private fun error(prevState: GSGameViewState, error: Throwable): GSGameViewState.GameData {
        val exception = error as? GSRuntimeException
        return prevState.data.copy(
            errorCode = exception?.error?.errorCode ?: 0,
            errorMessage = exception?.error?.errorMessage ?: error.message
        )
    }

    override fun reducer(): BiFunction<GSGameViewState, MviResult, GSGameViewState> = reducer

    /**
     * This is the state that the reducer receives before any result has arrived.
     */
    override fun reducerDefault(): GSGameViewState = GSGameViewState.default()

}
