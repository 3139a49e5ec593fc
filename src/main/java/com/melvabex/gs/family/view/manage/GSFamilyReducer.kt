package com.melvabex.gs.family.view.manage

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Folds each family / game result into the next view state; unhandled results keep the state.
 */
object GSFamilyReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
    override fun apply(
        state: GSFamilyViewState,
        result: MviResult
    ): GSFamilyViewState {
        return state.let {
            // Results not matched below return the current state unchanged.
            when (result) {
                is FamilyResult.MembershipResult -> {
                    when (result) {
                        is FamilyResult.MembershipResult.MembershipSuccess -> {
                            // Membership success stores the value and sets effectState back to
                            // Initial.
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.Initial,
                                state = it.state.copy(value = result.value)
                            )
                        }
                    }
                }
                is FamilyResult.TaskCountResult -> {
                    when (result) {
                        is FamilyResult.TaskCountResult.TaskCountSuccess -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.TaskCount,
                                state = it.state.copy(taskCount = result.value)
                            )
                        }
                        is FamilyResult.TaskCountResult.TaskCountIdle -> {
                            // Idle keeps the whole state, including whatever effectState was last
                            // set.
                            it
                        }
                    }
                }
                is FamilyResult.ApplyCountResult -> {
                    when (result) {
                        is FamilyResult.ApplyCountResult.ApplyCountSuccess -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ApplyCount,
                                state = it.state.copy(joinCount = result.value)
                            )
                        }
                        is FamilyResult.ApplyCountResult.ApplyCountIdle -> {
                            it
                        }
                    }
                }
                is FamilyResult.LoadingResult -> {
                    when (result) {
                        is FamilyResult.LoadingResult.LoadingFailed -> {
                            // Loading and leave failures share ShowLoadingError and the same
                            // loadingError field.
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ShowLoadingError,
                                state = it.state.copy(loadingError = result.value.message)
                            )
                        }
                        is FamilyResult.LoadingResult.LoadingStarted -> {
                            // Only effectState changes, so a loadingError from an earlier failure
                            // stays in state.
                            it.copy(effectState = GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.LoadingResult.ApplyStarted -> {
                            it.copy(effectState = GSFamilyViewState.EffectState.Apply)
                        }
                    }
                }
                is FamilyResult.OutResult -> {
                    when (result) {
                        is FamilyResult.OutResult.OutFailed -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ShowLoadingError,
                                state = it.state.copy(loadingError = result.value.message)
                            )
                        }
                        is FamilyResult.OutResult.OutLoading -> {
                            it.copy(effectState = GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.OutResult.OutSuccess -> {
                            // Leaving sets only the Out effect; no state fields are touched.
                            it.copy(effectState = GSFamilyViewState.EffectState.Out)
                        }
                    }
                }
                is FamilyResult.ApplyResult -> {
                    when (result) {
                        is FamilyResult.ApplyResult.ApplyCleared -> {
                            // Only the effect changes; joinCount in state keeps its last value.
                            it.copy(effectState = GSFamilyViewState.EffectState.ClearApplyCount)
                        }
                        // Matched by value rather than by type; leaves the state unchanged.
                        FamilyResult.ApplyResult.ApplyNone -> {
                            it
                        }
                    }
                }
                is GameResult.RegisterTaskSchemeResult -> {
                    // Only a successful registration stores the scheme; any other variant keeps
                    // the state.
                    when (result) {
                        is GameResult.RegisterTaskSchemeResult.RegisterTaskSchemeSuccess -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.Scheme,
                                state = it.state.copy(scheme = result.data)
                            )
                        }
                        else -> {
                            it
                        }
                    }
                }
                else -> {
                    it
                }
            }
        }
    }
}
