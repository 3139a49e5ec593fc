/*
 * Builds the local gift data source for Koin from the user manager alone, resolving nothing from
 * the container.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.gift.source.local.LocalGiftDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.definition.Definition

val LocalGiftDataSourceDefinition: Definition<LocalGiftDataSource> = {
    LocalGiftDataSource(GSUserManager.getInstance())
}
