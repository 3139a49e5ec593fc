/*
 * Builds a GSGameProcessor for Koin from the game repository and the scheduler provider found in
 * the calling scope. Any definition parameters passed in are left unused.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.middleware.GSGameProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSGameProcessorFactory : Function2<Scope, DefinitionParameters, GSGameProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSGameProcessor {
        // Resolution happens only when this factory runs, so a missing repository or scheduler
        // definition surfaces at first use rather than at startup.
        return GSGameProcessor(
            scope.get<GSGameRepository>(),
            scope.get<SchedulerProvider>()
        )
    }
}
