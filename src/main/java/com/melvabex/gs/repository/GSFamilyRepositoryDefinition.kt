/*
 * Builds the GSFamilyRepository from two FamilyService instances, told apart only by their
 * qualifiers, and from the FamilyApplyCountSocket, all resolved from the same Koin scope.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.family.api.FamilyService
import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object GSFamilyRepositoryDefinition : (Scope, DefinitionParameters) -> GSFamilyRepository {
    override fun invoke(p1: Scope, p2: DefinitionParameters): GSFamilyRepository {

        // Both lookups request the same type, so only the name picks the binding; a misspelled
        // name fails resolution or finds another binding.
        val local = p1.get<FamilyService>(named("family_local"))
        val remote = p1.get<FamilyService>(named("family_remote"))
        val applyCountSocket = p1.get<FamilyApplyCountSocket>()
        return GSFamilyRepository(
            local,
            remote,
            applyCountSocket
        )
    }
}
