/*
 * Builds a GSGiftProcessor for Koin from the gift repository and the scheduler provider, both
 * looked up in the calling scope. The parameters argument goes unused.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.middleware.GSGiftProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import com.melvabex.gs.repository.gift.source.GSGiftRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSGiftProcessorFactory : Function2<Scope, DefinitionParameters, GSGiftProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSGiftProcessor {
        // If either type has no definition in the Koin context, scope.get throws here and no
        // processor is built.
        return GSGiftProcessor(
            scope.get<GSGiftRepository>(),
            scope.get<SchedulerProvider>()
        )
    }
}
