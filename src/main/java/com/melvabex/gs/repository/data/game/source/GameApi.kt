/*
 * Declares the game repository's operations, each taking one GSGameAction subtype and answering
 * through RxJava. Every method but registerEnter returns a Single, which delivers exactly one
 * value or one error, so each call is a separate request. registerEnter hands back a
 * BehaviorSubject instead, which keeps its latest GSGameCheckEnter and replays it to each new
 * subscriber, acting as a lasting stream.
 */
package com.melvabex.gs.repository.data.game.source

import com.melvabex.gs.repository.data.game.GSCheckGame
import com.melvabex.gs.repository.data.game.GSCreateGameRoom
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSGameCheckEnter
import com.melvabex.gs.repository.data.game.GSGameEnter
import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.data.game.GSTasks
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.ReciveRewards
import com.melvabex.gs.repository.source.api.RepGameHomePageList

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList

interface GameApi {
    fun checkGameState(action: GSGameAction.CheckGameStateAction) : Single<GSCheckGame>
    fun checkEnter(action: GSGameAction.CheckUserEnterGameAction): Single<GSGameEnter>
    fun createGame(action: GSGameAction.CreateGameRoomAction): Single<GSCreateGameRoom>
    /**
     * The three match-group dialog calls (set, get, no-more-tips) all answer with a Boolean rather
     * than a model type.
     */
    fun setGameMatchGroupDialogData(action: GSGameAction.GameEveryDayDataAction): Single<Boolean>
    fun gameHomePage(action: GSGameAction.GameHomePageAction): Single<GSGameHomePage>
    fun gameHomePageList(action: GSGameAction.GameHomePageListAction): Single<RepGameHomePageList>
    fun getGameMatchGroupDialogData(action: GSGameAction.GetGameEveryDayDataAction): Single<Boolean>
    /**
     * initGame and loadGame both emit a java.util.ArrayList of GSGame, so one list can mix GSGame
     * subclasses such as GSTaskExe.
     */
    fun initGame(action: GSGameAction.InitSGHomeAction): Single<ArrayList<GSGame>>
    fun loadGame(action: GSGameAction.LoadGameHomeDataAction): Single<ArrayList<GSGame>>
    /**
     * The emitted GSSearchRoom carries exist, so a successful Single alone does not show that the
     * room was found.
     */
    fun searchRoom(action: GSGameAction.SearchGameRoomAction): Single<GSSearchRoom>
    fun setGameMatchGroupDialogDataNoMoreTips(action: GSGameAction.SetGameEveryDayDataNoMoreTipsAction): Single<Boolean>
    fun taskList(action: GSGameAction.TaskListAction): Single<GSTasks>
    fun taskReward(action: GSGameAction.TaskRewardAction): Single<ReciveRewards>
    fun schemeIntent(action: GSGameAction.TaskSchemeAction): Single<GSTaskExe>
    /**
     * Emits the nested GSGame.HeaderUser type, not a GSGame list.
     */
    fun updateUserInfo(action: GSGameAction.UpdateUserAction): Single<GSGame.HeaderUser>
    /**
     * Unlike every other method, this returns a type from io.reactivex.subjects rather than Single.
     */
    fun registerEnter(action: GSGameAction.GetCheckEnterGameAction): BehaviorSubject<GSGameCheckEnter>
}
