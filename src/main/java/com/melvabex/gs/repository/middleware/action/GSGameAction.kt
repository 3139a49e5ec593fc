/*
 * Defines the game hall's requests as a sealed hierarchy, with singleton objects for calls without
 * inputs and data classes for calls with inputs. An exhaustive when over GSGameAction needs a
 * branch for each subclass.
 */
package com.melvabex.gs.repository.middleware.action

import com.melvabex.gs.repository.mvi.MviAction

/**
 * The game hall's actions, answered by GSGameRepository.
 */
sealed class GSGameAction : MviAction {
    object InitSGHomeAction : GSGameAction()
    object UpdateUserAction : GSGameAction()
    /**
     * page, start and count are independent values, and nothing here keeps them consistent with
     * one another.
     */
    data class LoadGameHomeDataAction(val page: Int, val start: Int, val count: Int) : GSGameAction()
    object CheckUserEnterGameAction : GSGameAction()
    object GetCheckEnterGameAction : GSGameAction()
    data class SearchGameRoomAction(val roomId: Long) : GSGameAction()
    object RegisterGameAction : GSGameAction()
    object ExeGameAction : GSGameAction()
    object CheckGameStateAction : GSGameAction()
    data class TaskListAction(val activityId: Int) : GSGameAction()
    /** taskId is the row of the task, handed back with the reward. */
    data class TaskRewardAction(val activityId: Int, val groupId: Long, val taskId: Int) : GSGameAction()
    data class TaskSchemeAction(val scheme: String) : GSGameAction()
    data class CreateGameRoomAction(val gameType: Int, val roomName: String, val gameModel: Int, val password: String = "") : GSGameAction()
    object RegisterTaskSchemeAction : GSGameAction()
    object RegisterCreateGameAction : GSGameAction()
    /**
     * gameId is an Int here and in GameHomePageListAction but a String in
     * GetGameEveryDayDataAction, so a caller that moves an id between them must convert it.
     */
    data class GameHomePageAction(val gameId: Int) : GSGameAction()
    data class GameHomePageListAction(val gameId: Int) : GSGameAction()
    object GameEveryDayDataAction : GSGameAction()
    data class GetGameEveryDayDataAction(val gameId: String = "") : GSGameAction()
    object SetGameEveryDayDataNoMoreTipsAction : GSGameAction()
}
