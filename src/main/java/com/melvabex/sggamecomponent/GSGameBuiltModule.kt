package com.melvabex.sggamecomponent

import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceViewModel
import com.melvabex.sggamecomponent.view.GSGameViewModel
import com.melvabex.sggamecomponent.view.search.GSGameSearchRoomViewModel
import com.melvabex.sggamecomponent.view.task.GSGameTaskViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The game view models in the build today; GSGameModule, which also names the create-room and
 * home-page view models, takes its place once those compile.
 */
val GSGameBuiltModule = module {
    viewModel { GSGameViewModel() }
    viewModel { GSGameSearchRoomViewModel() }
    viewModel { SGGamePreferenceViewModel() }
    viewModel { GSGameTaskViewModel() }
}
