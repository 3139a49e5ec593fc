/*
 * Supplies a GSFamilyLocalDataSource built around the GSUserManager singleton. Nothing is resolved
 * from the Koin scope, so this definition needs no other bindings.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.family.source.local.GSFamilyLocalDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object FamilyLocalDataSourceDefinition : (Scope, DefinitionParameters) -> GSFamilyLocalDataSource {
    override fun invoke(p1: Scope, p2: DefinitionParameters): GSFamilyLocalDataSource {

        val userSDK = GSUserManager.getInstance()

        return GSFamilyLocalDataSource(
            userSDK
        )
    }
}
