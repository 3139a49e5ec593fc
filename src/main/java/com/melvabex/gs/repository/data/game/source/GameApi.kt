package com.melvabex.gs.repository.data.game.source

import com.melvabex.gs.repository.data.game.CheckGameInfo
import com.melvabex.gs.repository.data.game.CreateGameRoom
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.data.game.GSTasks
import com.melvabex.gs.repository.data.game.GameCheckEnter
import com.melvabex.gs.repository.data.game.GameEnter
import com.melvabex.gs.repository.data.game.GameHomePage
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.ReciveRewards
import com.melvabex.gs.repository.source.api.RepGameHomePageList

import io.reactivex.i0

import java.util.ArrayList

/**
 * Each method takes its own GSGameAction subtype, and no two methods share one, so the action
 * class alone identifies the request.
 */
interface GameApi {
    fun fetchGameInfo(action: GSGameAction.CheckGameStateAction) : i0<CheckGameInfo>
    fun fetchGameDetail(action: GSGameAction.CheckUserEnterGameAction): i0<GameEnter>
    fun fetchGameConfig(action: GSGameAction.CreateGameRoomAction): i0<CreateGameRoom>
    fun verifyGame(action: GSGameAction.GameCheckRequest): i0<Boolean>
    fun fetchGameRecord(action: GSGameAction.GameHomePageAction): i0<GameHomePage>
    fun fetchHomePageList(action: GSGameAction.GameHomePageListAction): i0<RepGameHomePageList>
    fun checkSubscribe(action: GSGameAction.GameEveryDayAction): i0<Boolean>
    /**
     * Both list fetches return java.util.ArrayList, so callers can add to or remove from the
     * result directly.
     */
    fun fetchGameList(action: GSGameAction.InitSGHomeAction): i0<ArrayList<GSGame>>
    fun fetchGameHistory(action: GSGameAction.LoadGameHomeDataAction): i0<ArrayList<GSGame>>
    fun searchRoom(action: GSGameAction.CheckGameStateAction2): i0<GSSearchRoom>
    fun checkRoomExist(action: GSGameAction.SetGameEveryDayDataNoMoreTipsAction): i0<Boolean>
    fun fetchTasks(action: GSGameAction.GetGameEveryDayDataAction): i0<GSTasks>
    fun receiveRewards(action: GSGameAction.TaskRewardAction): i0<ReciveRewards>
    fun fetchTaskExecution(action: GSGameAction.TaskSchemeAction): i0<GSTaskExe>
    fun fetchGameTask(action: GSGameAction.UpdateUserAction): i0<GSGame.GameHeaderUser>
    /**
     * Unlike every other method, this returns a type from io.reactivex.subjects rather than i0.
     */
    fun observeGame(action: GSGameAction.GetCheckEnterGameAction): io.reactivex.subjects.a_2<GameCheckEnter>
}
