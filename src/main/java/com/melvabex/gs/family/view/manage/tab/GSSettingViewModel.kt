/*
 * Turns the setting tab's load request into an action and reduces the results with SettingReducer,
 * starting from GSFamilyViewState.initial().
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSSettingViewModel : MviBaseViewModel<GSFamilyViewState>() {

    companion object {
        /**
         * Shared singleton reducer, returned as is by reducer() for every instance.
         */
        private val reducer: BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = SettingReducer
    }

    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return GSSettingViewModel.reducer
    }

    /**
     * Only LoadSetting yields an action, built from its familyId; every other intent goes to else
     * and maps to null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when (intent) {
            is GSFamilyIntent.LoadSetting -> GSFamilyAction.LoadFamilySettingDataAction(intent.familyId)
            else -> {
                null
            }
        }
    }
}
