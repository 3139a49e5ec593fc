/*
 * Holds the game-task page's state as a one-shot effect plus the page data. Each change makes a
 * new state through copy, starting from initial.
 */
package com.melvabex.sggamecomponent.view.task

import com.melvabex.gs.repository.mvi.MviViewState
import com.melvabex.gsbasecomponent.presenter.data.PresenterData

/**
 * 游戏任务页状态：列表、出错、领奖（位置与金币数）、要打开的 scheme 或关闭页面。
 * copy 不给 effectState 时为 NONE：只复制状态的结果（加载中）不会把上一个效果（打开 scheme、领奖弹窗）再渲染一次
 */
class GSGameTaskViewState(val effectState: EffectState, val data: TaskData) : MviViewState {

    /**
     * data defaults to the current data, so copy(EffectState.Scheme, data.copy(scheme = s))
     * changes only what is given.
     */
    fun copy(effectState: EffectState = EffectState.NONE, data: TaskData = this.data) = GSGameTaskViewState(effectState, data)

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
