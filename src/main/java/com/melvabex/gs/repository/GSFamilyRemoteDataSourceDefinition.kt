/*
 * Builds a GSFamilyRemoteDataSource from the user manager singleton, plus the
 * FamilyApplyCountSocket and GSFamilyApi resolved from the current Koin scope. Both of those types
 * need registered definitions, or get throws when this runs.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.family.source.recommend.GSFamilyRemoteDataSource
import com.melvabex.gs.repository.source.api.GSFamilyApi
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GSFamilyRemoteDataSourceDefinition: (Scope, DefinitionParameters) -> GSFamilyRemoteDataSource {
    override fun invoke(p1: Scope, p2: DefinitionParameters): GSFamilyRemoteDataSource {

        val userSdk = GSUserManager.getInstance()
        val familyApplyCountSocket = p1.get<FamilyApplyCountSocket>()
        val api = p1.get<GSFamilyApi>()

        return GSFamilyRemoteDataSource(
            userSdk,
            familyApplyCountSocket,
            api
        )
    }
}
