/*
 * Builds the remote web data source for Koin from the user manager, a new Gson and the GSRankApi
 * binding.
 */
package com.melvabex.gs.repository

import com.google.gson.Gson
import com.melvabex.gs.repository.source.api.GSRankApi
import com.melvabex.gs.repository.web.source.remote.RemoteWebDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.definition.Definition

/**
 * Only the rank API comes from Koin; each run of this definition creates its own Gson.
 */
val RemoteWebDataSourceDefinition: Definition<RemoteWebDataSource> = {
    RemoteWebDataSource(
            GSUserManager.getInstance(),
            Gson(),
            get<GSRankApi>()
    )
}
