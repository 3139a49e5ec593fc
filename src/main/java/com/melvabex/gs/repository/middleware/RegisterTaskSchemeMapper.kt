package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.game.GSTaskExe as TaskExecution
import com.melvabex.gs.repository.middleware.result.GSGameResult.RegisterTaskSchemeResult.Success as RegisterTaskSchemeSuccess
import io.reactivex.functions.Function

/**
 * Stamps the task execution with the current time so that each emission is distinct.
 */
internal object RegisterTaskSchemeMapper : Function<TaskExecution, RegisterTaskSchemeSuccess> {

    override fun apply(it: TaskExecution): RegisterTaskSchemeSuccess {
        // This changes the incoming object in place, so every holder of this TaskExecution sees
        // the new value.
        it.random = System.currentTimeMillis()
        return RegisterTaskSchemeSuccess(it)
    }
}
