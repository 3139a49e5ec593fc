/*
 * Carries the youth-mode state and which update it reports. Default starts with no state and the
 * NONE effect.
 */
package com.melvabex.happywolf.view.youthmode.mvi

import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 青少年模式详情页状态：selected carries the youth-mode state from the server.
 */
data class GSYouthModeDetailsViewState(
    val selected: Selected?,
    val effectState: EffectState
) : MviViewState {

    data class Selected(val validate: Int)

    enum class EffectState { NONE, STATE, CHANGE }

    /**
     * Both fields are replaced together, so a new effect always arrives with the state it applies
     * to.
     */
    fun withEffect(state: Selected, updater: EffectState) = copy(selected = state, effectState = updater)

    companion object {
        val Default = GSYouthModeDetailsViewState(null, EffectState.NONE)
    }
}
