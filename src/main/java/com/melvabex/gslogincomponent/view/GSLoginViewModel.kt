/*
 * Turns login screen intents into repository actions and folds the results of those actions into
 * an immutable GSLoginViewState. The view model supplies the three pieces its MVI base class asks
 * for: a mapping from intent to action, an idle starting state, and a reducer that combines the
 * current state with one result. The reducer sorts each result first by operation (code request,
 * phone binding, the WX, QQ or phone logins, preferences) and then by its Success, Failure or
 * InFlight outcome. It sets a one-off effectState and, where there is a payload or an error, a
 * field in the copied data.
 */
package com.melvabex.gslogincomponent.view

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.action.GSUserAction.CheckCodeState
import com.melvabex.gs.repository.middleware.action.GSUserAction.GetCodeState
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.gslogincomponent.GSLoginIntent
import io.reactivex.functions.BiFunction

class GSLoginViewModel : MviBaseViewModel<GSLoginViewState>() {

    /**
     * Returns null for any intent not listed, so such intents produce no action.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        // Code requests pass an empty string as the code, except BindNewCodeIntent, which forwards
        // intent.code. Note that LoginResetIntent maps to LoginByWXAction, while WXLoginIntent
        // maps to RegisterLoginByWXStateAction. The two authority intents differ only in the
        // numeric pair given to PreferencesStateAction: (0, 0) for the tip and (1, 1) for the
        // grant.
        return when (intent) {
            is GSLoginIntent.LoginCodeIntent -> GSUserAction.GetCodeAction(intent.phone, "", GetCodeState.LOGIN)
            is GSLoginIntent.BindCodeIntent -> GSUserAction.GetCodeAction(intent.phone, "", GetCodeState.BIND)
            is GSLoginIntent.BindCheckIntent -> GSUserAction.BindPhoneAction(intent.phone, intent.code, CheckCodeState.BIND)
            is GSLoginIntent.BindOldCodeIntent -> GSUserAction.GetCodeAction(intent.phone, "", GetCodeState.BIND_OLD)
            is GSLoginIntent.BindOldCheckIntent -> GSUserAction.BindPhoneAction(intent.phone, intent.code, CheckCodeState.BIND_OLD)
            is GSLoginIntent.BindNewCodeIntent -> GSUserAction.GetCodeAction(intent.phone, intent.code, GetCodeState.BIND_NEW)
            is GSLoginIntent.BindNewCheckIntent -> GSUserAction.BindPhoneAction(intent.phone, intent.code, CheckCodeState.BIND_NEW)
            is GSLoginIntent.LoginResetIntent -> GSUserAction.LoginByWXAction
            is GSLoginIntent.WXLoginIntent -> GSUserAction.RegisterLoginByWXStateAction
            is GSLoginIntent.QQLoginIntent -> GSUserAction.LoginByQQAction(intent.activity)
            is GSLoginIntent.PhoneLoginIntent -> GSUserAction.LoginByPhoneAction(intent.phone, intent.code)
            is GSLoginIntent.AuthorityTipIntent -> GSCommonAction.PreferencesStateAction(0, 0)
            is GSLoginIntent.AuthorityIntent -> GSCommonAction.PreferencesStateAction(1, 1)
            else -> null
        }
    }

    /**
     * The state that reducing starts from before any result has arrived.
     */
    override fun reducerDefault(): GSLoginViewState {
        return GSLoginViewState.idle()
    }

    /**
     * Hands back the single companion instance rather than building a new reducer on each call.
     */
    override fun reducer(): BiFunction<GSLoginViewState, MviResult, GSLoginViewState> {
        return reducer
    }

    companion object {
        /**
         * Lives in the companion object, so every GSLoginViewModel shares this one instance. That
         * is harmless only while GSLoginReducer keeps no fields, since all its state arrives
         * through apply's arguments.
         */
        private val reducer: BiFunction<GSLoginViewState, MviResult, GSLoginViewState> = GSLoginReducer()

        // Results not handled here leave the state unchanged.
        private class GSLoginReducer : BiFunction<GSLoginViewState, MviResult, GSLoginViewState> {
            // The previous state t is returned as is or copied with changed fields, never modified
            // in place. data is copied too, so fields a branch does not touch carry over, for
            // example an earlier bindData after a later phone login.
            override fun apply(t: GSLoginViewState, v: MviResult): GSLoginViewState {
                // The outer branch picks the operation. Each inner when has no else, so as an
                // expression it compiles only if Success, Failure and InFlight cover that result
                // type; a new outcome subtype needs a branch here.
                return when (v) {
                    is GSUserResult.GetCodeResult -> {
                        when (v) {
                            is GSUserResult.GetCodeResult.Success -> {
                                // Only the effect changes. data, including any errorMessage left
                                // by an earlier failure, is carried over unchanged.
                                t.copy(effectState = GSLoginViewState.EffectState.GetCode)
                            }
                            is GSUserResult.GetCodeResult.Failure -> {
                                // No fallback text is supplied here, unlike the WX, QQ and phone
                                // login failures, so errorMessage is whatever the error's
                                // message is.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.ShowLoadingError,
                                    data = t.data.copy(errorMessage = v.error.message)
                                )
                            }
                            is GSUserResult.GetCodeResult.InFlight -> {
                                // Code requests, binding and the three logins all signal progress
                                // with ShowLoading. The preferences branch uses Loading instead.
                                t.copy(effectState = GSLoginViewState.EffectState.ShowLoading)
                            }
                        }
                    }
                    is GSUserResult.BindPhoneResult -> {
                        // Binding results are handled the same way for the BIND, BIND_OLD and
                        // BIND_NEW check actions, since the result does not say which one it came
                        // from.
                        when (v) {
                            is GSUserResult.BindPhoneResult.Success -> {
                                // Stores the returned payload as bindData, where it stays through
                                // later results that don't touch it.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.BindPhone,
                                    data = t.data.copy(bindData = v.data)
                                )
                            }
                            is GSUserResult.BindPhoneResult.Failure -> {
                                // Takes the error's message directly, with no errorCode or
                                // loginType, so those keep any values an earlier login failure
                                // set.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.ShowLoadingError,
                                    data = t.data.copy(errorMessage = v.error.message)
                                )
                            }
                            is GSUserResult.BindPhoneResult.InFlight -> {
                                // Same loading signal as the code request.
                                t.copy(effectState = GSLoginViewState.EffectState.ShowLoading)
                            }
                        }
                    }
                    is GSUserResult.RegisterLoginByWXStateResult -> {
                        // Only a success changes the state here; this operation shows neither
                        // loading nor errors.
                        when (v) {
                            is GSUserResult.RegisterLoginByWXStateResult.Success -> {
                                // The payload goes into wxLogin, which is separate from the effect
                                // set by a later LoginByWXResult.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.WXLoginState,
                                    data = t.data.copy(wxLogin = v.data)
                                )
                            }
                            is GSUserResult.RegisterLoginByWXStateResult.Failure -> {
                                // The failure is dropped and the previous state is returned, so
                                // the view receives no error effect.
                                t
                            }
                            is GSUserResult.RegisterLoginByWXStateResult.InFlight -> {
                                // No loading effect is emitted for this operation.
                                t
                            }
                        }
                    }
                    is GSUserResult.LoginByWXResult -> {
                        // The login failure branches build errors the same way; only the fallback
                        // text and loginType differ.
                        when (v) {
                            is GSUserResult.LoginByWXResult.Success -> {
                                // Unlike the QQ and phone logins, a WX success stores no payload
                                // and changes only the effect.
                                t.copy(effectState = GSLoginViewState.EffectState.WXLogin)
                            }
                            is GSUserResult.LoginByWXResult.Failure -> {
                                // as? yields null when the error is not a GSRuntimeException. For
                                // example, a plain IOException gives errorCode -1 and the fixed
                                // fallback text. A GSRuntimeException whose inner error is null
                                // also gives -1, and one with a null message gets the fallback
                                // text.
                                val error = v.error as? GSRuntimeException
                                // loginType records which route failed ("weixin", "qq" or
                                // "phone"), so the error state carries its source along with the
                                // code and message.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.ShowLoadingError,
                                    data = t.data.copy(
                                        errorCode = error?.error?.errorCode ?: -1,
                                        errorMessage = error?.message ?: "\u5fae\u4fe1\u767b\u5f55\u5931\u8d25",
                                        loginType = "weixin"
                                    )
                                )
                            }
                            is GSUserResult.LoginByWXResult.InFlight -> {
                                // Loading effect for the WX login.
                                t.copy(effectState = GSLoginViewState.EffectState.ShowLoading)
                            }
                        }
                    }
                    is GSUserResult.LoginByQQResult -> {
                        // Same structure as the WX login, but a success carries data.
                        when (v) {
                            is GSUserResult.LoginByQQResult.Success -> {
                                // The QQ payload is kept in qqLogin.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.QQLogin,
                                    data = t.data.copy(qqLogin = v.data)
                                )
                            }
                            is GSUserResult.LoginByQQResult.Failure -> {
                                // Same cast and fallbacks as the WX failure, with its own fallback
                                // text.
                                val error = v.error as? GSRuntimeException
                                // loginType becomes "qq". Because later successes never clear
                                // errorCode or loginType, those fields describe the most recent
                                // login failure, not the current one.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.ShowLoadingError,
                                    data = t.data.copy(
                                        errorCode = error?.error?.errorCode ?: -1,
                                        errorMessage = error?.message ?: "QQ\u767b\u5f55\u5931\u8d25",
                                        loginType = "qq"
                                    )
                                )
                            }
                            is GSUserResult.LoginByQQResult.InFlight -> {
                                // Loading effect for the QQ login.
                                t.copy(effectState = GSLoginViewState.EffectState.ShowLoading)
                            }
                        }
                    }
                    is GSUserResult.LoginByPhoneResult -> {
                        // The phone login mirrors the QQ branch.
                        when (v) {
                            is GSUserResult.LoginByPhoneResult.Success -> {
                                // The phone login payload is kept in phoneData.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.PhoneLogin,
                                    data = t.data.copy(phoneData = v.data)
                                )
                            }
                            is GSUserResult.LoginByPhoneResult.Failure -> {
                                // Same cast and -1 default as the other login failures.
                                val error = v.error as? GSRuntimeException
                                // Records "phone" as the failed route, together with its own
                                // fallback text.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.ShowLoadingError,
                                    data = t.data.copy(
                                        errorCode = error?.error?.errorCode ?: -1,
                                        errorMessage = error?.message ?: "\u624b\u673a\u53f7\u767b\u5f55\u5931\u8d25",
                                        loginType = "phone"
                                    )
                                )
                            }
                            is GSUserResult.LoginByPhoneResult.InFlight -> {
                                // Loading effect for the phone login.
                                t.copy(effectState = GSLoginViewState.EffectState.ShowLoading)
                            }
                        }
                    }
                    is GSCommonResult.PreferencesStateResult -> {
                        // Answers the PreferencesStateAction sent by the two authority intents. It
                        // uses its own Loading and LoadingError effects, not the Show variants.
                        when (v) {
                            is GSCommonResult.PreferencesStateResult.Success -> {
                                // The returned value is stored in authority, whichever of the two
                                // numeric pairs produced it.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.Authority,
                                    data = t.data.copy(authority = v.data)
                                )
                            }
                            is GSCommonResult.PreferencesStateResult.Failure -> {
                                // Error effect for preferences, with the error's message and no
                                // code or loginType.
                                t.copy(
                                    effectState = GSLoginViewState.EffectState.LoadingError,
                                    data = t.data.copy(errorMessage = v.error.message)
                                )
                            }
                            is GSCommonResult.PreferencesStateResult.InFlight -> {
                                // Effect for a preferences request that is still running.
                                t.copy(effectState = GSLoginViewState.EffectState.Loading)
                            }
                        }
                    }
                    else -> t
                }
            }
        }
    }
}
