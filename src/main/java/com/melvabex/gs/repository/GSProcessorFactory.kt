/*
 * Builds the top-level GSProcessor for Koin. It combines the common repository and scheduler
 * provider with the game, family, user and web processors, all resolved from the calling scope, so
 * creating it first requires all four processors to be resolvable.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.GSFamilyProcessor
import com.melvabex.gs.repository.middleware.GSGameProcessor
import com.melvabex.gs.repository.middleware.GSProcessor
import com.melvabex.gs.repository.middleware.GSUserProcessor
import com.melvabex.gs.repository.middleware.GSWebProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GSProcessorFactory : Function2<Scope, DefinitionParameters, GSProcessor> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GSProcessor {
        // Dependencies are resolved one after another in argument order. If any type lacks a
        // definition, the exception aborts creation of the whole GSProcessor.
        return GSProcessor(
            scope.get<GSCommonRepository>(),
            scope.get<SchedulerProvider>(),
            scope.get<GSGameProcessor>(),
            scope.get<GSFamilyProcessor>(),
            scope.get<GSUserProcessor>(),
            scope.get<GSWebProcessor>()
        )
    }
}
