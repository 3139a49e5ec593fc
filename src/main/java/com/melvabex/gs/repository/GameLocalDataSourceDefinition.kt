/*
 * Koin definition that builds the game local data source. Each call of invoke makes a new
 * GSGameLocalDataSource from the GSUserManager singleton, two private SharedPreferences files and
 * a fresh Gson.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.melvabex.gs.repository.data.game.source.local.GSGameLocalDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GameLocalDataSourceDefinition : (Scope, DefinitionParameters) -> GSGameLocalDataSource {

    override fun invoke(scope: Scope, parametersHolder: DefinitionParameters): GSGameLocalDataSource {
        // Both preference files come from the scope's Android context, so androidContext must be
        // registered with Koin before this runs.
        return GSGameLocalDataSource(
            userSDK = GSUserManager.getInstance(),
            sharedPreferences = scope.androidContext().getSharedPreferences("shared_game_enter", Context.MODE_PRIVATE),
            versionSharedPreferences = scope.androidContext().getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE),
            gson = Gson()
        )
    }

}
