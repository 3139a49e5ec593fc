/*
 * Folds the task tab's results into a GSFamilyViewState. Each result is matched first by its outer
 * type and then by its variant, and most branches return a copy of the state with a new effect
 * and, on Success, often a payload. Five request types share one shape: Loading sets ShowLoading,
 * Success sets its own effect, and Failure sets ShowLoadingError with the error's message. The
 * list load uses Loading and LoadingError instead, while the scheme and change results act only on
 * Success. A result of any other type returns the input state unchanged.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * An object with no fields, so one instance serves every view model that uses it.
 */
object TaskReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {

    /**
     * copy replaces only the fields it names, so payloads such as list, remindInfo, upgradeInfo,
     * receive and reward survive every unrelated result and stay until the same kind of Success
     * replaces them.
     */
    override fun apply(viewState: GSFamilyViewState, t: MviResult): GSFamilyViewState {
        // Starts as the input; each matched branch reassigns it once.
        var state = viewState
        when (t) {
            is FamilyResult.LoadFamilyInfoDataResult -> {
                state = when (t) {
                    // MembersLoading is compared by equality with that value rather than by type.
                    FamilyResult.LoadFamilyInfoDataResult.MembersLoading -> {
                        state.copy(EffectState.Loading)
                    }
                    is FamilyResult.LoadFamilyInfoDataResult.Success -> {

                        // Success replaces list with t.data as a whole and sets page to 1; no
                        // merging with the earlier list happens here.
                        state.copy(
                            EffectState.NONE,
                            state.data.copy(
                            page = 1,
                            list = t.data
                        )
                        )
                    }
                    is FamilyResult.LoadFamilyInfoDataResult.Failure -> {
                        // Failure keeps the current list and page and only adds the message,
                        // together with LoadingError.
                        state.copy(
                            EffectState.LoadingError,
                            state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.FamilyRemindResult -> {
                // Remind uses Loading rather than ShowLoading, and its Failure leaves errorMessage
                // as it was.
                state = when (t) {

                    is FamilyResult.FamilyRemindResult.Failure, is FamilyResult.FamilyRemindResult.Loading -> {
                        // Failure and Loading keep the data; the earlier effect goes, or the view
                        // would act on it again.
                        state.copy(EffectState.Loading)
                    }
                    is FamilyResult.FamilyRemindResult.Success -> {
                        // Success stores t.data as remindInfo together with the Remind effect.
                        state.copy(
                            EffectState.Remind,
                            data = state.data.copy(
                                remindInfo = t.data
                            )
                        )
                    }
                }
            }
            is FamilyResult.FamilyOwnerRemindResult -> {
                state = when (t) {

                    is FamilyResult.FamilyOwnerRemindResult.Loading -> {
                        // The owner-reminder loading uses ShowLoading, unlike the plain remind
                        // above.
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyOwnerRemindResult.Success -> {
                        // The owner reminder has no payload: Success sets RemindOwner and leaves
                        // data as it was.
                        state.copy(
                            EffectState.RemindOwner
                        )
                    }
                    is FamilyResult.FamilyOwnerRemindResult.Failure -> {
                        // Failure changes only errorMessage in data; the upgrade info, upgrade,
                        // receive and jewel failures below follow the same shape.
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.FamilyUpgradeInfoResult -> {
                state = when (t) {

                    is FamilyResult.FamilyUpgradeInfoResult.Loading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyUpgradeInfoResult.Success -> {
                        // Success stores upgradeInfo together with the FamilyUpgradeInfo effect.
                        state.copy(
                            EffectState.FamilyUpgradeInfo,
                            data = state.data.copy(
                                upgradeInfo = t.data
                            )
                        )
                    }
                    is FamilyResult.FamilyUpgradeInfoResult.Failure -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }
            is FamilyResult.FamilyUpgradeResult -> {
                state = when (t) {
                    is FamilyResult.FamilyUpgradeResult.Loading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyUpgradeResult.Success -> {
                        // FamilyUpgrade carries no data, so upgradeInfo from an earlier query
                        // stays in place.
                        state.copy(
                            EffectState.FamilyUpgrade
                        )
                    }
                    is FamilyResult.FamilyUpgradeResult.Failure -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.FamilyReceiveResult -> {
                state = when (t) {
                    is FamilyResult.FamilyReceiveResult.Loading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyReceiveResult.Success -> {
                        // A receive success writes data.receive with RewardOK, while a jewel
                        // success writes data.reward with RewardOKBox, so the two results never
                        // overwrite each other's payload.
                        state.copy(
                            EffectState.RewardOK,
                            data = state.data.copy(
                                receive = t.data
                            )
                        )
                    }
                    is FamilyResult.FamilyReceiveResult.Failure -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.FamilyJewelResult -> {
                state = when (t) {
                    is FamilyResult.FamilyJewelResult.Loading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyJewelResult.Success -> {
                        state.copy(
                            EffectState.RewardOKBox,
                            data = state.data.copy(
                                reward = t.data
                            )
                        )
                    }
                    is FamilyResult.FamilyJewelResult.Failure -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            data = state.data.copy(
                                errorMessage = t.error.message
                            )
                        )
                    }
                }
            }

            is GameResult.GetTaskSchemeResult ->{

                // Only Success changes anything; any other variant yields state.copy(), an equal
                // state that keeps the current effect and data.
                state = when (t) {

                    is GameResult.GetTaskSchemeResult.Success -> {
                        // taskExecution holds t.data for the Scheme effect.
                        state.copy(
                            EffectState.Scheme,
                            data = state.data.copy(
                                taskExecution = t.data
                            )
                        )
                    }
                    else -> state.copy()
                }

            }

            is FamilyResult.FamilyInfoChangeResult -> {
                // Non-success variants return the same state object; Success only sets
                // FamilyInfoChange and leaves data untouched.
                state = when(t){
                    is FamilyResult.FamilyInfoChangeResult.Success -> state.copy(
                        effectState = EffectState.FamilyInfoChange
                    )
                    else ->{
                        state
                    }
                }
            }

            is FamilyResult.MemberChangeResult -> {
                // Same shape as the branch above, with MemberChange as the effect.
                state = when(t){
                    is FamilyResult.MemberChangeResult.Success -> state.copy(
                        effectState = EffectState.MemberChange
                    )
                    else ->{
                        state
                    }
                }
            }
        }


        // If no branch matched, state is still viewState, so the input comes back as it was.
        return state
    }
}
