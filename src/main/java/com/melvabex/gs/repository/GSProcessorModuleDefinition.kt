/*
 * Adds processor bindings to a given Koin module. The five feature processors are registered as
 * factories, so each lookup creates a new instance. MviProcessor is registered as a single, so its
 * one instance is reused.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.middleware.GSFamilyProcessor
import com.melvabex.gs.repository.middleware.GSGameProcessor
import com.melvabex.gs.repository.middleware.GSGiftProcessor
import com.melvabex.gs.repository.middleware.GSUserProcessor
import com.melvabex.gs.repository.middleware.GSWebProcessor
import com.melvabex.gs.repository.mvi.MviProcessor
import org.koin.core.module.Module

object GSProcessorModuleDefinition: (Module) -> Unit {

    /**
     * Must be applied to a module before that module is loaded, or these bindings are absent.
     */
    override fun invoke(p1: Module) {
        p1.factory<GSGameProcessor>(definition = GSGameProcessorFactory)
        p1.factory<GSUserProcessor>(definition = GSUserProcessorFactory)
        p1.factory<GSFamilyProcessor>(definition = GSFamilyProcessorFactory)
        p1.factory<GSGiftProcessor>(definition = GSGiftProcessorFactory)
        p1.factory<GSWebProcessor>(definition = GSWebProcessorFactory)
        p1.single<MviProcessor>(definition = GSProcessorFactory)
    }
}
