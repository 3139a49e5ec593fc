/*
 * Carries the lobby screen state as one effect tag plus the accumulated GameData. Each update goes
 * through reduce, which swaps the effect and keeps the previous GameData object unless a new one
 * is passed. As a result, fields set by earlier intents, such as applyCount, coin and page, stay
 * in place unless a later update replaces them. The view switches on effectState to decide which
 * part of the data to redraw.
 */
package com.melvabex.sggamecomponent.view

import com.melvabex.gs.repository.data.game.GSCheckGame
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSReciveReward
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel

/**
 * 游戏大厅状态：effectState 指明这次要渲染什么，data 为累积的大厅数据
 */
data class GSGameViewState(val effectState: EffectState, val data: GameData) : MviViewState {

    /**
     * @param gameList 本页推荐的玩家（首次为本地组装的头部与入口）
     * @param page 已加载的页码，0 表示还没有加载
     */
    data class GameData(
        val header: GSGame.Header? = null,
        val hotHeader: GSGame? = null,
        val fixedEntrances: List<GSGame>? = null,
        val activityItem: GSGame? = null,
        val gameList: List<GSGame>? = null,
        val page: Int = 0,
        val hasMore: Boolean = false,
        val errorCode: Int = 0,
        val errorMessage: String? = null,
        val checkGameInfo: GSCheckGame? = null,
        val popWindow: SGHallPopWindowItemModel? = null,
        val taskReward: GSReciveReward? = null,
        val taskExecution: GSTaskExe? = null,
        val applyCount: Int = 0,
        val realNameSwitch: Int = 0,
        val coin: Boolean = false,
        val isPreferenceSet: Boolean = false,
        val matchScheme: String? = null
    )

    enum class EffectState {
        NONE, Loading, LoadingError, ShowLoading, ShowLoadingError, InitHeader, CheckGameState, PopWindow, Task,
        RegisterTaskScheme, TaskScheme, UpdateItem, UpdateTopUser, UpdateTopEnter, ApplyCount, RefreshPage,
        RealNameSwitch, ShowCoin, GameMatchingStrategy
    }

    /**
     * Example: reduce(EffectState.ApplyCount, data.copy(applyCount = 3)) changes one field, while
     * reduce(EffectState.ShowLoading) reuses the data as it is.
     */
    fun reduce(effectState: EffectState, data: GameData = this.data) = GSGameViewState(effectState, data)

    companion object {
        fun default() = GSGameViewState(EffectState.NONE, GameData())
    }
}
