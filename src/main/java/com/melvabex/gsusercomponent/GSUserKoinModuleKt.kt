/*
 * Registers six view models with Koin, each built by its no-argument constructor; this module must
 * be loaded into Koin before any screen requests one of them.
 */
package com.melvabex.gsusercomponent

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import com.melvabex.gsusercomponent.view.GSUserViewModel
import com.melvabex.gsusercomponent.view.edit.GSPerfectUserViewModel
import com.melvabex.gsusercomponent.view.edit.GSUserEditViewModel
import com.melvabex.gsusercomponent.view.homepage.GSHomePageViewModel
import com.melvabex.gsusercomponent.view.homepage.record.GSUserPageRecordViewModel
import com.melvabex.gsusercomponent.view.homepage.setting.GSUserSettingViewModel

val GSUserModule = module {
    // Koin creates each view model per owning screen, so adding a constructor parameter means
    // changing its lambda here.
    viewModel { GSUserViewModel() }
    viewModel { GSHomePageViewModel() }
    viewModel { GSUserSettingViewModel() }
    viewModel { GSUserEditViewModel() }
    viewModel { GSPerfectUserViewModel() }
    viewModel { GSUserPageRecordViewModel() }
}
