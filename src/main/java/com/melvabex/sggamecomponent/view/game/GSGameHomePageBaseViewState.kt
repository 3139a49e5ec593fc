/*
 * Holds the game home page state. render acts once per effect: it reads gameHomePage on
 * CONTENTSUCCESS, gameList on LISTSUCCESS, familyId on APPLYFAMILY and message on
 * ShowLoadingError.
 */
package com.melvabex.sggamecomponent.view.game

import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gs.repository.source.api.RepGameHomePageList

/**
 * 游戏主页状态：当前效果与页面数据（主页战绩状态、推荐家族、出错信息、刚申请的家族）。
 */
data class GSGameHomePageBaseViewState(val effectState: EffectState, val data: Data = Data()) : MviViewState {

    enum class EffectState { Idle, CONTENTSUCCESS, LISTSUCCESS, APPLYFAMILY, ShowLoading, ShowLoadingError, GoIM }

    data class Data(
        val gameHomePage: GSGameHomePage? = null,
        val gameList: RepGameHomePageList? = null,
        val message: String? = null,
        val familyId: Long = 0
    )

    companion object {
        /**
         * Starts Idle with empty Data, so familyId stays 0 until a family is applied to.
         */
        fun initial() = GSGameHomePageBaseViewState(EffectState.Idle)
    }
}
