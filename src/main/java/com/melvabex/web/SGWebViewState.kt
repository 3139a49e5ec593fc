/*
 * Holds the web page's view state as one effect to run plus the page data. initial has no effect
 * and empty strings.
 */
package com.melvabex.web

import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 网页页面的视图状态：本次要执行的效果和页面数据
 */
data class SGWebViewState(val effectState: EffectState, val data: WebData) : MviViewState {

    enum class EffectState { None, Loading, LoadingError, LoadUrl, CheckWebZipFile, LeaderBoard, LeaderBoardError }

    data class WebData(
        val url: String = "",
        val errorMsg: String = "",
        val needReload: Boolean = false,
        val leaderBoardInfo: String = "",
        val leaderBoardErrorInfo: String = ""
    )

    /**
     * The effect has no default, so each new state must name its effect. data defaults to the
     * current data.
     */
    fun withEffect(effectState: EffectState, data: WebData = this.data) = SGWebViewState(effectState, data)

    companion object {
        fun initial() = SGWebViewState(EffectState.None, WebData())
    }
}
