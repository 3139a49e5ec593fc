/*
 * Koin definition that builds the user remote data source from a scope-provided API and the
 * GSUserManager singleton.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.user.source.verification.GSUserRemoteDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserRemoteDataSourceDefinition : (Scope, DefinitionParameters) -> GSUserRemoteDataSource {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GSUserRemoteDataSource {
        // The API is resolved by type with no qualifier, so an unqualified definition of that type
        // must be registered.
        return GSUserRemoteDataSource(
            api = scope.get(),
            userSdk = GSUserManager.getInstance()
        )
    }
}
