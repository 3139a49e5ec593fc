/*
 * Koin definition that puts together the game repository from local and remote data sources
 * already registered in the scope.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.game.source.GSGameRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GameRepositoryDefinition : (Scope, DefinitionParameters) -> GSGameRepository {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GSGameRepository {
        // The qualifier strings must match the names the data sources were registered under, or
        // scope.get cannot resolve them.
        return GSGameRepository(
            local = scope.get(qualifier = named("game_local")),
            remote = scope.get(qualifier = named("game_remote"))
        )
    }

}
