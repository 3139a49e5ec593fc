/*
 * Koin module that wires the common component's services for injection.
 */
@file:JvmName("GSCommonKoinModuleKt")

package com.melvabex.gscommoncomponent

import com.melvabex.gscommoncomponent.service.IntLiveDataSource
import com.melvabex.gscommoncomponent.service.IntReceiver
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.service.api.GSJumpApi
import com.melvabex.gscommoncomponent.service.impl.SGCommonServiceImpl
import com.melvabex.gscommoncomponent.service.impl.RouteServiceImpl
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit

val GSCommonModule: Module = module {
    // Needs a Retrofit definition from another loaded module; without one, resolving GSJumpApi
    // fails.
    single {
        get<Retrofit>().create(GSJumpApi::class.java)
    }

    single { SGCommonServiceImpl() }
    // Both factories return the one SGCommonServiceImpl singleton, so IntReceiver and
    // IntLiveDataSource injections share a single instance.
    factory<IntReceiver> { get<SGCommonServiceImpl>() }
    factory<IntLiveDataSource> { get<SGCommonServiceImpl>() }

    single<RouteService> { RouteServiceImpl() }
}
