package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The qualifiers "user_local" and "user_remote" must match their registered names. The SDK is
 * taken from GSUserManager.getInstance(), outside Koin.
 */
object UserRepositoryDefinition : (Scope, DefinitionParameters) -> GSUserRepository {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GSUserRepository {
        return GSUserRepository(
            userSDK = GSUserManager.getInstance(),
            local = scope.get(qualifier = named("user_local")),
            remote = scope.get(qualifier = named("user_remote"))
        )
    }

}
