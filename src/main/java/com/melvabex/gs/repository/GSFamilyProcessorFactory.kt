/*
 * Builds a GSFamilyProcessor for Koin from the family repository and the scheduler provider, both
 * resolved from the calling scope. The definition parameters are ignored.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.middleware.GSFamilyProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSFamilyProcessorFactory : Function2<Scope, DefinitionParameters, GSFamilyProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSFamilyProcessor {
        // Both dependencies must be defined in the resolving Koin context. Otherwise scope.get
        // throws when the processor is first created.
        return GSFamilyProcessor(
            scope.get<GSFamilyRepository>(),
            scope.get<SchedulerProvider>()
        )
    }
}
