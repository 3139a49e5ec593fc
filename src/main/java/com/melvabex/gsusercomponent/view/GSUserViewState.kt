package com.melvabex.gsusercomponent.view

import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.mvi.MviViewState

/**
 * The user screens' view state: the one-shot effect to perform and the data the views draw.
 * The screens name the data container variously (viewState, userState, userViewState, data, info).
 */
data class GSUserViewState(val state: EffectState, val viewData: ViewData) : MviViewState {

    val effectState get() = state
    val viewState get() = viewData
    val userState get() = viewData
    val userViewState get() = viewData
    val data get() = viewData
    val info get() = viewData.user

    enum class EffectState {
        NONE, Loading, LoadingError, ShowLoading, ShowLoadingError, GetCode, ShowCoin, SaveInfo,
        GoIM, GoGame, GetNotifiyEnable, Black, Buddy, PageRecord
    }

    data class ViewData(
        val user: GSUser.Info? = null,
        val errorMessage: String? = null,
        val tip: String? = null,
        val showCoin: Boolean? = null,
        val homePageInfo: GSUser.HomePageInfo? = null,
        val canChat: Boolean = false,
        val searchRoom: GSSearchRoom? = null,
        val notifyEnable: Boolean = false,
        val isBuddy: Boolean = false,
        val isBlack: Boolean = false,
        val toast: String = "",
        val errorTip: String? = null,
        val pageRecord: GSUser.PageRecord? = null,
        val isFirstPage: Boolean = true
    ) {
        /** The settings screen and the edit screen read the loaded user under these names. */
        val userInfo get() = user
        val info get() = user
        /** The edit screens read the saved tip under these names. */
        val message get() = tip
        val successMessage get() = tip
    }

    companion object {
        fun initialState() = GSUserViewState(EffectState.NONE, ViewData())
    }
}
