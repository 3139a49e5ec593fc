/*
 * Holds the create-room screen state: an effect tag that tells the activity what to do next, and
 * one ViewData. ViewData carries the game home page, the account check result, and the created
 * room or the error text. Inside ViewData, gameRoom and createGameRoom both return errRes, and
 * errorMessage returns errStr.
 */
package com.melvabex.sggamecomponent.view.create

import com.melvabex.gs.repository.data.game.GSCreateGameRoom
import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 创房页状态：当前效果与页面数据。各创房页以 createInfo、result、pageState 读同一份数据。
 */
data class GSGameCreateViewState(val effectState: EffectState, val viewData: ViewData) : MviViewState {

    val createInfo get() = viewData
    val result get() = viewData
    val pageState get() = viewData

    /**
     * An abstract class of singleton objects rather than an enum, so effects compare by identity.
     */
    abstract class EffectState {
        object Idle : EffectState()
        object CreateCheckIn : EffectState()
        object CheckGameRoom : EffectState()
        object RegisterCreateGame : EffectState()
        object ShowLoading : EffectState()
        object ShowLoadingError : EffectState()
        object CreateGameRoom : EffectState()
    }

    /** errRes: 创好的房间；errStr: 创房失败的信息 */
    data class ViewData(
        val gameHomePage: GSGameHomePage? = null,
        val isAccountNormal: Boolean = true,
        val errRes: GSCreateGameRoom? = null,
        val errStr: String? = null
    ) {
        val gameRoom get() = errRes
        val createGameRoom get() = errRes
        val errorMessage get() = errStr
        /** 主页状态 0 为已解锁：第三档为 9 人局，第四档为 12 人局 */
        val isNinePlayerLocked get() = (gameHomePage?.gameStatus?.thirdStatus ?: 1) != 0
        /**
         * A home page or status that has not loaded yet falls back to 1, so both the 9- and
         * 12-player modes read as locked until gameHomePage is set.
         */
        val isTwelvePlayerLocked get() = (gameHomePage?.gameStatus?.fourthStatus ?: 1) != 0
    }

    companion object {
        fun initial() = GSGameCreateViewState(EffectState.Idle, ViewData())
    }
}
