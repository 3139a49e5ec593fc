/*
 * Turns user-setting intents into repository actions and folds the resulting MviResult values into
 * GSUserViewState. actionFromIntent maps each of four GSUserIntent kinds to a GSUserAction,
 * encoding the wanted target state as 1 or 0. REDUCER takes the previous state and one result and
 * returns a copy whose effectState tells the Activity's render which effect to show, plus updated
 * isBuddy, isBlack, toast or errorTip. The starting state comes from reducerDefault.
 */
package com.melvabex.gsusercomponent.view.homepage.setting

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.view.GSUserViewState
import io.reactivex.functions.BiFunction

class GSUserSettingViewModel : MviBaseViewModel<GSUserViewState>() {
    override fun reducerDefault(): GSUserViewState {
        return GSUserViewState.initialState()
    }

    companion object {
        /**
         * Lives in the companion, so all instances share one reducer; each branch builds a new
         * state with copy instead of changing the old one.
         */
        private val REDUCER = BiFunction { state: GSUserViewState, result: MviResult ->
            when (result) {
                is GSUserResult.GetUserHomeResult -> {
                    when (result) {
                        is GSUserResult.GetUserHomeResult.Success -> {
                            // Load success uses effectState NONE, which render handles in its else
                            // branch to update the switch and delete button together.
                            state.copy(GSUserViewState.EffectState.NONE,
                                    viewData = state.data.copy(
                                            isBuddy = result.data.isBuddy,
                                            isBlack = result.data.isBlack))
                        }
                        is GSUserResult.GetUserHomeResult.InFlight -> state // do nothing
                        is GSUserResult.GetUserHomeResult.Failure -> state // do nothing
                    }
                }
                is GSUserResult.BlackListBuddyResult -> {
                    when (result) {
                        is GSUserResult.BlackListBuddyResult.Success -> {
                            // Only state 1 counts as blacklisted: state 1 gives isBlack true with
                            // 已加入黑名单, while 0 or any other value gives isBlack false with 移出黑名单.
                            val toast = if (result.state == 1) {
                                "已加入黑名单"
                            } else {
                                "移出黑名单"
                            }
                            state.copy(GSUserViewState.EffectState.Black,
                                    viewData = state.data.copy(
                                            isBlack = result.state == 1,
                                            toast = toast))
                        }
                        is GSUserResult.BlackListBuddyResult.InFlight -> state.copy(GSUserViewState.EffectState.ShowLoading)
                        is GSUserResult.BlackListBuddyResult.Failure -> state.copy(GSUserViewState.EffectState.ShowLoadingError,
                                viewData = state.data.copy(
                                        errorTip = result.error.message))
                    }
                }
                is GSUserResult.AddAndDeleteBuddyResult -> {
                    when (result) {
                        is GSUserResult.AddAndDeleteBuddyResult.Success -> {
                            // isBuddy is true only when result.state is 1; the toast text is the
                            // same whatever the state.
                            state.copy(GSUserViewState.EffectState.Buddy,
                                    viewData = state.data.copy(
                                            isBuddy = result.state == 1,
                                            toast = "已删除该好友"))
                        }
                        is GSUserResult.AddAndDeleteBuddyResult.InFlight -> state.copy(GSUserViewState.EffectState.ShowLoading)
                        is GSUserResult.AddAndDeleteBuddyResult.Failure -> {
                            // Failure leaves isBuddy and isBlack unchanged and stores the error's
                            // message, which may be null, for render to show.
                            state.copy(GSUserViewState.EffectState.ShowLoadingError,
                                    viewData = state.data.copy(
                                            errorTip = result.error.message))
                        }
                    }
                }
                else -> { state.copy()}
            }
        }
    }

    /**
     * Always returns the shared REDUCER, so no per-instance state enters the fold.
     */
    override fun reducer(): BiFunction<GSUserViewState, MviResult, GSUserViewState> = REDUCER

    /**
     * BlackOnBuddy and BlackOffBuddy differ only in 1 versus 0, the same convention the reducer
     * reads back from result.state; DeleteBuddy sends an empty string and 0.
     */
    override fun actionFromIntent(intent: MviIntent): GSUserAction {
        return when (intent) {
            is GSUserIntent.LoadHomePageIntent -> GSUserAction.GetLocalUserHomeAction(intent.uid)
            is GSUserIntent.DeleteBuddy -> GSUserAction.AddAndDeleteBuddyAction(intent.uid, "", 0)
            is GSUserIntent.BlackOnBuddy -> GSUserAction.BlackListBuddyAction(intent.uid,1)
            is GSUserIntent.BlackOffBuddy ->  GSUserAction.BlackListBuddyAction(intent.uid,0)
            else -> {
                // Any other intent type throws NotImplementedError, so only these four intents are
                // handled here.
                throw NotImplementedError()
            }
        }
    }
}
