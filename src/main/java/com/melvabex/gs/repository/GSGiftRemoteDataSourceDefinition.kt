/*
 * Builds the gift remote data source for Koin from the user manager and the GSGiftApi binding.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.gift.source.remote.GSGiftRemoteDataSource
import com.melvabex.gs.repository.source.api.GSGiftApi
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.definition.Definition

/**
 * GSGiftApi must already be registered when this runs, or resolution fails.
 */
val GSGiftRemoteDataSourceDefinition: Definition<GSGiftRemoteDataSource> = {

    GSGiftRemoteDataSource(GSUserManager.getInstance(), get<GSGiftApi>())
}
