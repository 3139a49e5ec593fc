/*
 * Holds the outcome of saving the match-preference group. effectState starts at NONE, and
 * errorState defaults to a null message, so only a state built with an explicit ErrorState carries
 * text.
 */
package com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference

import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 匹配偏好弹窗状态：保存分组的结果，失败时带上错误信息
 */
data class SGGamePreferenceViewState(
    val effectState: EffectState,
    val errorState: ErrorState = ErrorState(null)
) : MviViewState {

    data class ErrorState(val message: String?)

    enum class EffectState { NONE, UPDATE_SUCCESS, UPDATE_FAILURE }

    companion object {
        fun initialState() = SGGamePreferenceViewState(EffectState.NONE)
    }
}
