/*
 * Holds everything the splash flow has learned so far, plus which step's result this state
 * reports. idle starts with no effect and with defaults for every field; each reducer step copies
 * the state and fills in one field.
 */
package com.melvabex.happywolf.view.splash

import com.melvabex.gs.repository.data.common.SGChannel
import com.melvabex.gs.repository.data.common.SGCheckSessionJump
import com.melvabex.gs.repository.data.common.SGGameStateConfig
import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 开屏页状态：effectState 说明这次要处理的是哪一步的结果
 */
data class GSSplashViewState(
    val effectState: EffectState?,
    val serverConfig: SGGameStateConfig? = null,
    val channel: SGChannel? = null,
    val authority: Int = 0,
    val jump: SGCheckSessionJump? = null,
    val errorMessage: String? = null
) : MviViewState {

    enum class EffectState {
        /** session 检测完成，按 jump 跳转 */
        Loading,
        LoadingError,
        Channel,
        Authority,
        SplashDelay,
        CheckServer
    }

    companion object {
        /**
         * effectState is the only field without a default, so idle passes null for it.
         */
        fun idle(): GSSplashViewState = GSSplashViewState(null)
    }
}
