/*
 * Folds each result into the next view state by matching first on the kind of result, then on its
 * outcome. Successes set an effectState that tells the screen what happened. For init, task count,
 * apply count and scheme, a Success also stores its payload in data. Apply and leave failures
 * record the error message. Results it does not handle, and the None outcomes, return the incoming
 * state as it is.
 */
package com.melvabex.gs.family.view.manage

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Folds each family / game result into the next view state; unhandled results keep the state.
 */
object GSFamilyReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
    /**
     * The result depends only on its two arguments, and no shared state is read or changed, so the
     * one object can serve every caller.
     */
    override fun apply(
        state: GSFamilyViewState,
        result: MviResult
    ): GSFamilyViewState {
        // Inside let, it is the incoming state. Every branch yields either it untouched or it.copy
        // with effectState and at most one data field replaced, so fields not named keep their
        // earlier values.
        return state.let {
            when (result) {
                is FamilyResult.InitResult -> {
                    when (result) {
                        is FamilyResult.InitResult.Success -> {
                            // The family's tabs are stored and sets effectState back to
                            // Initial.
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.Initial,
                                data = it.data.copy(tabGroup = result.data)
                            )
                        }
                    }
                }
                is FamilyResult.FamilyTaskCountResult -> {
                    when (result) {
                        is FamilyResult.FamilyTaskCountResult.Success -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.TaskCount,
                                data = it.data.copy(taskCount = result.data)
                            )
                        }
                        is FamilyResult.FamilyTaskCountResult.FamilyTaskCountNone -> {
                            // No count arrived, so effectState and the stored taskCount stay as
                            // they were.
                            it
                        }
                    }
                }
                is FamilyResult.FamilyApplyCountResult -> {
                    when (result) {
                        is FamilyResult.FamilyApplyCountResult.Success -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ApplyCount,
                                data = it.data.copy(applyCount = result.data)
                            )
                        }
                        is FamilyResult.FamilyApplyCountResult.FamilyApplyCountNone -> {
                            // As with the task count, the earlier applyCount and effect are left
                            // in place.
                            it
                        }
                    }
                }
                is FamilyResult.ApplyFamilyResult -> {
                    // Apply and leave results follow one pattern: Loading, then Success or
                    // Failure. For example, Loading gives ShowLoading, then Failure gives
                    // ShowLoadingError with errorMessage set from result.error.message.
                    when (result) {
                        is FamilyResult.ApplyFamilyResult.Failure -> {
                            // Loading and leave failures share ShowLoadingError and the same
                            // errorMessage field.
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ShowLoadingError,
                                data = it.data.copy(errorMessage = result.error.message)
                            )
                        }
                        is FamilyResult.ApplyFamilyResult.Loading -> {
                            // Only effectState changes, so an errorMessage from an earlier failure
                            // stays in state.
                            it.copy(effectState = GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.ApplyFamilyResult.Success -> {
                            // Success only sets the Apply effect; tabGroup, the counts and any
                            // errorMessage are not touched.
                            it.copy(effectState = GSFamilyViewState.EffectState.Apply)
                        }
                    }
                }
                is FamilyResult.OutFamilyResult -> {
                    when (result) {
                        is FamilyResult.OutFamilyResult.Failure -> {
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.ShowLoadingError,
                                data = it.data.copy(errorMessage = result.error.message)
                            )
                        }
                        is FamilyResult.OutFamilyResult.Loading -> {
                            it.copy(effectState = GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.OutFamilyResult.Success -> {
                            // Leaving only sets the Out effect; the stored family data stays until
                            // another result replaces it.
                            it.copy(effectState = GSFamilyViewState.EffectState.Out)
                        }
                    }
                }
                is FamilyResult.FamilyApplyClearCountResult -> {
                    when (result) {
                        is FamilyResult.FamilyApplyClearCountResult.Success -> {
                            // Only the effect changes; applyCount in data keeps its last value.
                            it.copy(effectState = GSFamilyViewState.EffectState.ClearApplyCount)
                        }
                        // Written without is, this branch compares result for equality with the
                        // ApplyNone value instead of checking its type.
                        FamilyResult.FamilyApplyClearCountResult.ApplyNone -> {
                            it
                        }
                    }
                }
                is GameResult.RegisterTaskSchemeResult -> {
                    when (result) {
                        is GameResult.RegisterTaskSchemeResult.Success -> {
                            // The scheme payload goes into taskExecution, the only data field this
                            // reducer fills from a game result.
                            it.copy(
                                effectState = GSFamilyViewState.EffectState.Scheme,
                                data = it.data.copy(taskExecution = result.data)
                            )
                        }
                        else -> {
                            // Any other scheme outcome is ignored, and the state passes through
                            // unchanged.
                            it
                        }
                    }
                }
                else -> {
                    // Results of any other kind, including game results other than the scheme,
                    // leave the state as it was.
                    it
                }
            }
        }
    }
}
