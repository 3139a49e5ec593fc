/*
 * Wires the common repository for Koin from two SGRepositoryApi bindings that only their
 * qualifiers tell apart.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.data.common.api.SGRepositoryApi
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * The remote source goes first; swapping the two still compiles, since both have the same type.
 */
internal val GSCommonRepositoryDefinition: Definition<GSCommonRepository> = {
    GSCommonRepository(get<SGRepositoryApi>(named("common_remote")), get<SGRepositoryApi>(named("common_local")))
}
