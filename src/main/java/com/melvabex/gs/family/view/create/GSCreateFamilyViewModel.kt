/*
 * Maps the create screen's two intents to actions and folds their results into
 * GSCreateFamilyViewState. CreateFamily becomes the check action and CreateFamilyWithOption
 * becomes the creating action. The reducer turns loading, failure and success from either step
 * into an effect state. Failures carry the server's code and message, and success carries the new
 * family's id.
 */
package com.melvabex.gs.family.view.create

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.create.GSCreateFamilyViewState.EffectState
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.CreateFamilyCheckResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.CreateFamilyResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import io.reactivex.functions.BiFunction

class GSCreateFamilyViewModel : MviBaseViewModel<GSCreateFamilyViewState>() {

    /**
     * Intents other than these two map to null. CreateFamilyAction takes level before desc, which
     * is the reverse of the intent's field order, so the arguments are passed in that order.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSFamilyIntent.CreateFamily -> GSFamilyAction.CreateFamilyCheckAction(intent.name, intent.avatar, intent.desc)
        is GSFamilyIntent.CreateFamilyWithOption ->
            GSFamilyAction.CreateFamilyAction(intent.name, intent.avatar, intent.level, intent.desc, intent.applyType)
        else -> null
    }

    override fun reducer(): BiFunction<GSCreateFamilyViewState, MviResult, GSCreateFamilyViewState> = reducer

    override fun reducerDefault() = GSCreateFamilyViewState(EffectState.NONE, GSCreateFamilyViewState.Result())

    companion object {
        /** The server's code (50002: not enough coins) and message, -1 when the call failed on the way. */
        private fun failure(error: Throwable) = GSCreateFamilyViewState(EffectState.ShowLoadingError,
                GSCreateFamilyViewState.Result((error as? GSRuntimeException)?.error?.errorCode ?: -1, error.message))

        // A successful check copies the current state and changes only the effect. A failure or a
        // successful creation builds a fresh Result, which drops any earlier code, message or id.
        // Results of any other type leave the state unchanged.
        private val reducer = BiFunction { state: GSCreateFamilyViewState, result: MviResult ->
            when (result) {
                // Loading from either step keeps the current Result, so a previous message or id
                // survives while the spinner shows.
                CreateFamilyCheckResult.Loading, CreateFamilyResult.Loading -> state.copy(effectState = EffectState.ShowLoading)
                is CreateFamilyCheckResult.Failure -> failure(result.error)
                is CreateFamilyResult.Failure -> failure(result.error)
                is CreateFamilyCheckResult.Success -> state.copy(effectState = EffectState.CHECK)
                is CreateFamilyResult.Success -> GSCreateFamilyViewState(EffectState.CREATESUCCESS,
                        GSCreateFamilyViewState.Result(familyId = result.data))
                else -> state
            }
        }
    }
}
