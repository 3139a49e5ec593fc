/*
 * Builds the game remote data source for Koin from the hall API and family apply count socket held
 * in Koin, plus the user manager, a new Gson and two private SharedPreferences files.
 */
package com.melvabex.gs.repository

import android.content.Context
import com.google.gson.Gson
import com.melvabex.gs.repository.data.game.source.remote.GSGameRemoteDataSource
import com.melvabex.gs.repository.source.api.GSHallApi
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

/**
 * "sg_res_storage" is the same file the common local data source opens, so both see one store;
 * Gson sits between the two preferences arguments to match constructor position.
 */
val GSGameRemoteDataSourceDefinition: Definition<GSGameRemoteDataSource> = {
    GSGameRemoteDataSource(
            get<GSHallApi>(),
            get<FamilyApplyCountSocket>(),
            GSUserManager.getInstance(),
            androidContext().getSharedPreferences("sg_res_storage", Context.MODE_PRIVATE),
            Gson(),
            androidContext().getSharedPreferences("shared_game_enter", Context.MODE_PRIVATE)
    )
}
