/*
 * Declares a Koin module that registers the app's view models with no-argument constructors and
 * exposes AppService under the SGAppService interface.
 */
@file:JvmName("GSMainKoinModuleKt")

package com.melvabex.happywolf

import com.melvabex.gscommoncomponent.service.SGAppService
import com.melvabex.gslogincomponent.view.GSLoginViewModel
import com.melvabex.happywolf.appservice.AppService
import com.melvabex.happywolf.view.GSMainViewModel
import com.melvabex.happywolf.view.splash.GSSplashViewModel
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModeDetailsViewModel
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModePWConfirmViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val GSMainModule = module {
    viewModel { GSSplashViewModel() }
    viewModel { GSYouthModeDetailsViewModel() }
    viewModel { GSYouthModePWConfirmViewModel() }
    viewModel { GSMainViewModel() }
    viewModel { GSLoginViewModel() }
    // Each SGAppService request looks up AppService again, so AppService must be declared in a
    // loaded module or resolution fails.
    factory<SGAppService> { get<AppService>() }
}
