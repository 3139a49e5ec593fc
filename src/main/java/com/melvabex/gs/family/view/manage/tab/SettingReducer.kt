package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.ApplyResultGroup
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.SettingState
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Reducer for the setting tab. Results other than SettingState and ApplyResultGroup leave the
 * state unchanged.
 */
object SettingReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {

    override fun apply(viewState: GSFamilyViewState, t: MviResult): GSFamilyViewState {
        var state = viewState
        when (t) {
            is FamilyResult.SettingState -> {
                state = when (t) {
                    // The settings fetch uses the full-screen Loading and LoadingError pair. The
                    // apply-decision save below uses the separate ShowLoading and ShowLoadingError
                    // pair.
                    SettingState.SettingLoading -> {
                        state.copy(EffectState.Loading)
                    }
                    is SettingState.SettingSuccess -> {
                        state.copy(EffectState.NONE,
                            state.viewData.copy(
                                settingSuccess = t.data
                            )

                        )
                    }
                    is SettingState.SettingError -> {
                        state.copy(
                            EffectState.LoadingError,
                            state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.ApplyResultGroup -> {
                // Used as an expression, this when must cover every ApplyResultGroup subtype.
                state = when (t) {
                    is ApplyResultGroup.ApplyResult -> {
                        // A decision result sets Save and stores applyResult. An error message
                        // left by an earlier failure stays in viewData.
                        state.copy(
                            EffectState.Save,
                            viewData = state.viewData.copy(
                                applyResult = t.result
                            )
                        )
                    }
                    is ApplyResultGroup.ApplySaveLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }
                    is ApplyResultGroup.ApplySaveError -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }
        }


        return state
    }
}
