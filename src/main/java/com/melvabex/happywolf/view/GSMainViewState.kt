package com.melvabex.happywolf.view

import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel

/**
 * 主界面状态: the selected tab, the unread count, the hall pop-windows and the task to run.
 */
data class GSMainViewState(
    val tab: Int = 0,
    val readCount: Int = 0,
    val popWindows: List<SGHallPopWindowItemModel>? = null,
    val task: GSTaskExe? = null,
    val errorMessage: String? = null,
    val effectState: EffectState = EffectState.None
) : MviViewState {

    enum class EffectState { None, Loading, LoadingError, SetCount, PopWindow, TaskScheme, SelectTab }
}
