package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Reducer for the task tab. It returns copies of viewState, or viewState itself, and never assigns
 * into it.
 */
object TaskReducer : BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {

    override fun apply(viewState: GSFamilyViewState, t: MviResult): GSFamilyViewState {
        // Result types not matched below fall through, and the incoming state is returned as it
        // was.
        var state = viewState
        when (t) {
            is FamilyResult.FamilyInfoState -> {
                // Used as an expression, this when must cover every FamilyInfoState subtype, so
                // adding a subtype stops compilation here until it is handled.
                state = when (t) {
                    FamilyResult.FamilyInfoState.MembersLoading -> {
                        // The list fetch uses the full-screen Loading and LoadingError pair. The
                        // single-shot requests below use ShowLoading and ShowLoadingError instead.
                        state.copy(EffectState.Loading)
                    }
                    is FamilyResult.FamilyInfoState.FamilyInfoResult -> {

                        // The first positional copy argument is effectState and the second is
                        // viewData. taskList is replaced, not appended, so each page result
                        // overwrites the list held before.
                        state.copy(
                            EffectState.NONE,
                            state.viewData.copy(
                            position = t.position,
                            taskList = t.taskList
                        )
                        )
                    }
                    is FamilyResult.FamilyInfoState.FamilyInfoErrorResult -> {
                        // The error text is the throwable's message, which may be null. Success
                        // branches never clear error, so an earlier message stays in viewData.
                        state.copy(
                            EffectState.LoadingError,
                            state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.RemindResult -> {
                state = when (t) {

                    is FamilyResult.RemindResult.RemindNone, is FamilyResult.RemindResult.RemindLoading -> {
                        // None and Loading both keep the state as it was, so a remind request
                        // shows no loading effect.
                        state
                    }
                    is FamilyResult.RemindResult.RemindSuccess -> {
                        state.copy(
                            EffectState.Remind,
                            viewData = state.viewData.copy(
                                remindTip = t.data
                            )
                        )
                    }
                }
            }
            is FamilyResult.RemindOwnerResult -> {
                state = when (t) {

                    is FamilyResult.RemindOwnerResult.RemindOwnerLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.RemindOwnerResult.RemindOwnerSuccess -> {
                        state.copy(
                            EffectState.RemindOwner
                        )
                    }
                    is FamilyResult.RemindOwnerResult.RemindOwnerError -> {
                        // This and the error branches below write only error. Data stored by an
                        // earlier success, such as detailData or rewardData, is kept.
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.FamilyUpgradeInfoResult -> {
                state = when (t) {

                    is FamilyResult.FamilyUpgradeInfoResult.FamilyUpgradeInfoLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyUpgradeInfoResult.FamilyUpgradeInfoSuccess -> {
                        state.copy(
                            EffectState.FamilyUpgradeInfo,
                            viewData = state.viewData.copy(
                                detailData = t.data
                            )
                        )
                    }
                    is FamilyResult.FamilyUpgradeInfoResult.FamilyUpgradeInfoError -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }
            is FamilyResult.FamilyUpgradeResult -> {
                state = when (t) {
                    is FamilyResult.FamilyUpgradeResult.FamilyUpgradeLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.FamilyUpgradeResult.FamilyUpgradeSuccess -> {
                        // Upgrade success sets only the effect; viewData is left as it was.
                        state.copy(
                            EffectState.FamilyUpgrade
                        )
                    }
                    is FamilyResult.FamilyUpgradeResult.FamilyUpgradeError -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.RewardResult -> {
                state = when (t) {
                    is FamilyResult.RewardResult.RewardLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.RewardResult.RewardSuccess -> {
                        state.copy(
                            EffectState.RewardOK,
                            viewData = state.viewData.copy(
                                rewardData = t.data
                            )
                        )
                    }
                    is FamilyResult.RewardResult.RewardError -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is FamilyResult.RewardBoxResult -> {
                state = when (t) {
                    is FamilyResult.RewardBoxResult.RewardBoxLoading -> {
                        state.copy(EffectState.ShowLoading)
                    }

                    is FamilyResult.RewardBoxResult.RewardBoxSuccess -> {
                        state.copy(
                            EffectState.RewardOKBox,
                            viewData = state.viewData.copy(
                                rewardBoxData = t.data
                            )
                        )
                    }
                    is FamilyResult.RewardBoxResult.RewardBoxError -> {
                        state.copy(
                            EffectState.ShowLoadingError,
                            viewData = state.viewData.copy(
                                error = t.error.message
                            )
                        )
                    }
                }
            }

            is GameResult.GetTaskSchemeResult ->{

                // Anything but success yields an equal copy, so a failed or pending scheme fetch
                // raises no effect and sets no error.
                state = when (t) {

                    is GameResult.GetTaskSchemeResult.GetTaskSchemeSuccess -> {
                        state.copy(
                            EffectState.Scheme,
                            viewData = state.viewData.copy(
                                schemeData = t.data
                            )
                        )
                    }
                    else -> state.copy()
                }

            }

            is FamilyResult.FamilyInfoChangeResult -> {
                // Only FamilyInfoChanged raises an effect; other subtypes keep the state
                // unchanged.
                state = when(t){
                    is FamilyResult.FamilyInfoChangeResult.FamilyInfoChanged -> state.copy(
                        effectState = EffectState.FamilyInfoChange
                    )
                    else ->{
                        state
                    }
                }
            }

            is FamilyResult.MemberChangeResult -> {
                // Only MemberChanged raises an effect, and viewData is not touched.
                state = when(t){
                    is FamilyResult.MemberChangeResult.MemberChanged -> state.copy(
                        effectState = EffectState.MemberChange
                    )
                    else ->{
                        state
                    }
                }
            }
        }


        return state
    }
}
