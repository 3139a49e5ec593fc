/*
 * Builds a GSUserProcessor for Koin from the user repository and the scheduler provider resolved
 * from the calling scope. The definition parameters are not read.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.GSUserProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSUserProcessorFactory : Function2<Scope, DefinitionParameters, GSUserProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSUserProcessor {
        // Lookups run each time Koin invokes this factory, so a missing user repository or
        // scheduler definition fails here and not at module load.
        return GSUserProcessor(
            scope.get<GSUserRepository>(),
            scope.get<SchedulerProvider>()
        )
    }
}
