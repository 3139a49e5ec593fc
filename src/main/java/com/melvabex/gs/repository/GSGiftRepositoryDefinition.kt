/*
 * Builds the gift repository for Koin from two GiftDataSource bindings.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.gift.source.GSGiftRepository
import com.melvabex.gs.repository.gift.source.GiftDataSource
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * Local goes first; "gift_local" and "gift_remote" must match the names the sources are registered
 * under.
 */
val GSGiftRepositoryDefinition: Definition<GSGiftRepository> = {
    GSGiftRepository(get<GiftDataSource>(named("gift_local")), get<GiftDataSource>(named("gift_remote")))
}
