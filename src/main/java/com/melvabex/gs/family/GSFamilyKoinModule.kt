/*
 * Registers ten view model factories in a Koin module so the family feature's screens can get
 * their view models from Koin. Every factory calls a no-argument constructor, so none of them
 * needs other Koin definitions.
 */
package com.melvabex.gs.family

import com.melvabex.gs.family.view.create.GSCreateFamilyViewModel
import com.melvabex.gs.family.view.manage.GSFamilyManagerViewModel
import com.melvabex.gs.family.view.manage.tab.GSApplicationViewModel
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoKTViewModel
import com.melvabex.gs.family.view.manage.tab.GSFamilyInfoZTViewModel
import com.melvabex.gs.family.view.manage.tab.GSFamilyTaskViewModel
import com.melvabex.gs.family.view.manage.tab.GSSettingViewModel
import com.melvabex.gs.family.view.manage.tab.GSUserManagerViewModel
import com.melvabex.gs.family.view.recommend.GSFamilyRecommendTabViewModel
import com.melvabex.gs.family.view.search.GSSearchViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Nothing here takes effect until this module is passed to Koin at startup.
 */
val GSFamilyModule = module {
    // A viewModel definition is tied to the requesting owner's ViewModelStore, so that owner gets
    // back the same instance rather than a fresh one on each lookup.
    viewModel { GSFamilyManagerViewModel() }

    viewModel { GSSearchViewModel() }

    viewModel { GSFamilyInfoKTViewModel() }

    viewModel { GSFamilyInfoZTViewModel() }

    viewModel { GSUserManagerViewModel() }

    viewModel { GSApplicationViewModel() }

    viewModel { GSSettingViewModel() }

    viewModel { GSCreateFamilyViewModel() }

    viewModel { GSFamilyRecommendTabViewModel() }

    // A new view model needs its own entry here before any screen can get it from Koin.
    viewModel { GSFamilyTaskViewModel() }
}
