/*
 * Builds a GSWebProcessor for Koin from a WebDataRepository and the scheduler provider, both
 * resolved from the calling scope. The parameters argument is ignored.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.middleware.GSWebProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.web.source.WebDataRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSWebProcessorFactory : Function2<Scope, DefinitionParameters, GSWebProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSWebProcessor {
        // Both types must have definitions in the resolving context. If either is absent,
        // scope.get throws before the processor exists.
        return GSWebProcessor(
            scope.get<WebDataRepository>(),
            scope.get<SchedulerProvider>()
        )
    }
}
