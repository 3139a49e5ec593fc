/*
 * Builds the web repository for Koin from the user manager and two WebDataSource bindings.
 */
package com.melvabex.gs.repository

import com.melvabex.gs.repository.web.source.WebDataRepository
import com.melvabex.gs.repository.web.source.WebDataSource
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.core.definition.Definition
import org.koin.core.qualifier.named

/**
 * The "web_local" and "web_remote" qualifiers are all that tell the two same-typed sources apart.
 */
val GSWebRepositoryDefinition: Definition<WebDataRepository> = {
    WebDataRepository(GSUserManager.getInstance(), get<WebDataSource>(named("web_local")), get<WebDataSource>(named("web_remote")))
}
