/*
 * Turns user-screen intents into repository actions and folds the results that come back into
 * GSUserViewState through one reducer held in the companion object. actionFromIntent handles the
 * request side: an empty intent and Load both ask for user info, the recharge switch asks for the
 * recharge entrance, and the old-phone-code intent asks for a verification code in the BIND_OLD
 * state. The reducer handles the result side: each result sets an effect and may replace one
 * viewState field. reducerDefault supplies GSUserViewState.initialState().
 */
package com.melvabex.gsusercomponent.view

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.EmptyIntent
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gsusercomponent.GSUserIntent
import io.reactivex.functions.BiFunction

class GSUserViewModel : MviBaseViewModel<GSUserViewState>() {

    /**
     * Any intent not matched below throws NotImplementedError, so a new GSUserIntent subtype needs
     * a branch here before it is sent.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction {
        return when (intent) {
            is EmptyIntent -> GSUserAction.GetUserInfoAction
            is GSUserIntent.Load -> GSUserAction.GetUserInfoAction
            is GSUserIntent.RechargeEntranceSwithIntent -> GSCommonAction.RechargeEntranceAction
            is GSUserIntent.GetOldPhoneCode -> GSUserAction.GetCodeAction(intent.phone, "", GSUserAction.GetCodeState.BIND_OLD)
            else -> throw NotImplementedError()
        }
    }


    /**
     * Returns the companion's shared reducer. The lambda reads only its two arguments, so one
     * instance serves every view model.
     */
    override fun reducer(): BiFunction<GSUserViewState, MviResult, GSUserViewState> {
        return reducer
    }

    override fun reducerDefault(): GSUserViewState {
        return GSUserViewState.initialState()
    }

    companion object {
        // Maps each result onto the next view state; any other result leaves the state unchanged.
        private val reducer = BiFunction<GSUserViewState, MviResult, GSUserViewState> { state, result ->
            when (result) {
                is GSUserResult.GetUserInfoResult -> {
                    when (result) {
                        is GSUserResult.GetUserInfoResult.Success -> {
                            // The effect comes first and the view data second. Only user is
                            // replaced, so showCoin and errorMessage carry over.
                            state.copy(
                                    GSUserViewState.EffectState.NONE,
                                    state.viewState.copy(user = result.data))
                        }
                        is GSUserResult.GetUserInfoResult.InFlight -> {
                            // InFlight changes only the effect, so the previous user and
                            // errorMessage remain in viewState while loading.
                            state.copy(GSUserViewState.EffectState.Loading)
                        }
                        is GSUserResult.GetUserInfoResult.Failure -> {
                            // Failure keeps the last loaded user and stores only the error's
                            // message text.
                            state.copy(GSUserViewState.EffectState.LoadingError,
                                    state.viewState.copy(errorMessage = result.error.message)
                            )
                        }
                    }
                }
                is GSUserResult.GetCodeResult -> {
                    // Code requests use ShowLoading and ShowLoadingError rather than Loading and
                    // LoadingError, so the view can tell a code request apart from a user-info
                    // load.
                    when (result) {
                        is GSUserResult.GetCodeResult.Success -> {
                            // Success only raises the GetCode effect; nothing from the result is
                            // copied into viewState.
                            state.copy(GSUserViewState.EffectState.GetCode)
                        }
                        is GSUserResult.GetCodeResult.InFlight -> {
                            state.copy(GSUserViewState.EffectState.ShowLoading)
                        }
                        is GSUserResult.GetCodeResult.Failure -> {
                            state.copy(GSUserViewState.EffectState.ShowLoadingError,
                                    state.viewState.copy(errorMessage = result.error.message)
                            )
                        }
                    }
                }
                is GSCommonResult.GetRechargeEntranceResult.Success -> {
                    // Only the Success case of the recharge-entrance result is matched; any other
                    // recharge-entrance result falls to else and leaves the state unchanged.
                    state.copy(GSUserViewState.EffectState.ShowCoin,state.viewState.copy(showCoin = result.data))
                }
                else -> state
            }
        }
    }

}
