/*
 * Folds setting results into a GSFamilyViewState. A load goes from Loading to NONE with the
 * fetched familySetting, or to LoadingError; a save goes from ShowLoading to Save, or to
 * ShowLoadingError. Both failures copy the error's message into data.errorMessage, and any other
 * result returns the incoming state unchanged.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.SaveFamilySettingResult as ApplyResultGroup
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilySettingDataResult as SettingState
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

object SettingReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {

    override fun apply(viewState: GSFamilyViewState, t: MviResult): GSFamilyViewState {
        var state = viewState
        when (t) {
            is SettingState -> {
                state = when (t) {
                    // Loading is matched by equality with that value, not by a type check like the
                    // other branches.
                    SettingState.Loading -> {
                        state.withEffect(EffectState.Loading)
                    }
                    is SettingState.Success -> {
                        // Only familySetting is replaced; every other data field carries over from
                        // the previous state.
                        state.withEffect(EffectState.NONE,
                            state.data.copy(
                                familySetting = t.data
                            )

                        )
                    }
                    is SettingState.Failure -> {
                        // Positional copy: the first argument is the effect and the second is the
                        // data.
                        state.copy(
                            EffectState.LoadingError,
                            state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is ApplyResultGroup -> {
                state = when (t) {
                    is ApplyResultGroup.Success -> {
                        // A save result sets Save. An error message
                        // left by an earlier failure stays in data.
                        state.copy(
                            EffectState.Save,
                        )
                    }
                    is ApplyResultGroup.ApplySaveLoading -> {
                        // A save in progress uses ShowLoading, which is kept apart from the
                        // Loading effect of the initial load.
                        state.withEffect(EffectState.ShowLoading)
                    }
                    is ApplyResultGroup.Failure -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }
        }


        // The when is used as a statement, so a result of neither type leaves state equal to
        // viewState.
        return state
    }
}
