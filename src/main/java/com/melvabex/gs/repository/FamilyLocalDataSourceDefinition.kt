package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.family.local.FamilyLocalDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FamilyLocalDataSourceDefinition : (Scope, DefinitionParameters) -> FamilyLocalDataSource {
    override fun invoke(p1: Scope, p2: DefinitionParameters): FamilyLocalDataSource {

        // The user manager is a process-wide singleton taken directly, not from the Koin scope.
        val userSDK = GSUserManager.getInstance()

        return FamilyLocalDataSource(
            userSDK
        )
    }
}
