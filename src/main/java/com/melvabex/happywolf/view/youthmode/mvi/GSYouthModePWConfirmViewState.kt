/*
 * Holds the result of a youth-mode password confirmation and which effect it reports. Default
 * starts with a null code and the NONE effect.
 */
package com.melvabex.happywolf.view.youthmode.mvi

import com.melvabex.gs.repository.mvi.MviViewState
import com.obronix.common.network.api.BaseModel

/**
 * 青少年模式密码确认页状态
 */
data class GSYouthModePWConfirmViewState(
    val youthModeResult: Outcome,
    val effectState: EffectState
) : MviViewState {

    /** code is the turn-on flag (Boolean) or the turn-off answer (BaseModel). */
    data class Outcome(val code: Any?) {
        /**
         * These are casts, not conversions: a BaseModel code gives null here, and a Boolean code
         * gives null for closeModel. So at most one of the two is non-null.
         */
        val openSuccess: Boolean? get() = code as? Boolean
        val closeModel: BaseModel? get() = code as? BaseModel
    }

    enum class EffectState { NONE, ShowLoading, ShowLoadingError, OPEN, CLOSE }

    fun withEffect(state: Outcome, updater: EffectState) = copy(youthModeResult = state, effectState = updater)

    companion object {
        val Default = GSYouthModePWConfirmViewState(Outcome(null), EffectState.NONE)
    }
}
