/*
 * Each render receives one immutable state. effectState picks the branch a login screen runs, and
 * ViewData carries the values those branches read, each defaulting to zero, empty or null.
 */
package com.melvabex.gslogincomponent.view

import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gs.repository.source.api.BindPhone
import com.melvabex.gs.repository.source.api.QQLogin
import com.melvabex.gs.repository.source.api.WXLogin
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

/**
 * 登录页状态：effectState 为本次要呈现的效果，data 为各结果累积的数据
 */
data class GSLoginViewState(val effectState: EffectState, val data: ViewData) : MviViewState {

    /**
     * LoginCheckEffectSwitchMap looks up its slots with ordinal() when it loads. Its case numbers
     * therefore follow these constants by name, not by position.
     */
    enum class EffectState {
        Idle, GetCode, BindPhone, PhoneLogin, WXLogin, WXLoginState, QQLogin, Authority,
        ShowLoading, ShowLoadingError, Loading, LoadingError
    }

    data class ViewData(
        val errorCode: Int = 0,
        val errorMessage: String? = null,
        val loginType: String = "",
        val bindData: BindPhone? = null,
        val wxLogin: WXLogin? = null,
        val qqLogin: QQLogin? = null,
        val phoneData: GSUserInfo? = null,
        val authority: Int = 0
    )

    companion object {
        /**
         * The state before any result: Idle with all-default data.
         */
        fun idle() = GSLoginViewState(EffectState.Idle, ViewData())
    }
}
