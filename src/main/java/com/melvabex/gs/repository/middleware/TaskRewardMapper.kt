/*
 * An RxJava Function that turns the rewards response into a task reward success result. It first
 * combines the response with the task id from the action given at construction.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.game.GSReciveReward as GameReward
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult.GetTaskRewardResult.Success as GetTaskRewardSuccess
import com.melvabex.gs.repository.source.api.ReciveRewards
import io.reactivex.functions.Function

/**
 * Wraps the received rewards and their task into the task reward success result.
 */
internal class TaskRewardMapper(private val action: GSGameAction.TaskRewardAction) : Function<ReciveRewards, GetTaskRewardSuccess> {
    override fun apply(it: ReciveRewards): GetTaskRewardSuccess {
        // The GameReward is built from the raw response plus action.taskId, attaching the
        // requesting task's id to the rewards before they are wrapped as the success value.
        return GetTaskRewardSuccess(GameReward(it, action.taskId))
    }
}
