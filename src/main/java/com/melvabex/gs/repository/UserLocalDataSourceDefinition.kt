package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.user.source.local.GSUserLocalDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * The user SDK comes from GSUserManager.getInstance(), not from the Koin scope, so a module override
 * cannot replace it.
 */
object UserLocalDataSourceDefinition : (Scope, DefinitionParameters) -> GSUserLocalDataSource{

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GSUserLocalDataSource {
        return GSUserLocalDataSource(
            userSDK = GSUserManager.getInstance()
        )
    }

}
