package com.melvabex.sggamecomponent.view.task

import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gsbasecomponent.presenter.data.PresenterData

/**
 * 游戏任务页状态：列表、出错、领奖（位置与金币数）、要打开的 scheme 或关闭页面
 */
data class GSGameTaskViewState(val effectState: EffectState, val data: TaskData) : MviViewState {

    data class TaskData(
        val title: String = "",
        val taskList: List<PresenterData> = emptyList(),
        val scheme: String = "",
        val position: Int? = null,
        val coinNum: Int? = null
    )

    enum class EffectState { NONE, DataList, DataError, ReciveReward, Scheme, Finish }

    companion object {
        fun initial() = GSGameTaskViewState(EffectState.NONE, TaskData())
    }
}
