/*
 * Registers the game screens' view models with Koin so screens can obtain them by type instead of
 * constructing them directly.
 */
package com.melvabex.sggamecomponent

import com.melvabex.sggamecomponent.utils.view.dialogfragment.sggame.preference.SGGamePreferenceViewModel
import com.melvabex.sggamecomponent.view.GSGameViewModel
import com.melvabex.sggamecomponent.view.create.GSGameCreateRoomViewModel
import com.melvabex.sggamecomponent.view.game.GSGameHomePageBaseViewModel
import com.melvabex.sggamecomponent.view.search.GSGameSearchRoomViewModel
import com.melvabex.sggamecomponent.view.task.GSGameTaskViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Each definition builds its view model with no arguments, so none of them receives dependencies
 * from the Koin graph; this module has to be loaded into Koin before any of these view models is
 * requested.
 */
val GSGameModule = module {
    viewModel { GSGameViewModel() }
    viewModel { GSGameCreateRoomViewModel() }
    viewModel { GSGameSearchRoomViewModel() }
    viewModel { SGGamePreferenceViewModel() }
    viewModel { GSGameTaskViewModel() }
    viewModel { GSGameHomePageBaseViewModel() }
}
