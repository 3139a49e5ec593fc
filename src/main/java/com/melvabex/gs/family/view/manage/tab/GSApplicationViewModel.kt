/*
 * Turns application-review intents into repository actions and folds each returned MviResult into
 * a GSFamilyViewState. actionFromIntent picks one action per intent, or returns null for intents
 * it does not handle. The shared reducer pairs the previous state with a result and builds a new
 * state with copy, without changing the old one. Loading results set an effect such as Loading or
 * ShowLoading. Successes set the member list or a one-shot effect such as Agree, Refuse or
 * ClearApplyCount, and failures put the error message into the data. reducerDefault supplies
 * GSFamilyViewState.initial() as the starting state.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.ApplyFamilyManagerResult as ApplyDecisionResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.FamilyApplyClearCountResult as ApplyResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.SaveFamilySettingResult as ApplyResultGroup
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyInfoDataResult as FamilyInfoState
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSApplicationViewModel : MviBaseViewModel<GSFamilyViewState>(){

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        when(intent){
            is GSFamilyIntent.FirstPageIntent->{
                // The first page asks for page 1, with 0 as the sixth argument and 20 as the last;
                // that same 20 is the step for the load-more offset.
                return FamilyAction.LoadFamilyInfoDataAction(1, intent.familyId, 2, 0,0,0, 20)
            }
            is GSFamilyIntent.LoadMoreFamilyMembers->{
                // The next page number is intent.page + 1 and the sixth argument is intent.page *
                // 20, so from page 3 this requests page 4 with 60.
                return FamilyAction.LoadFamilyInfoDataAction(intent.page + 1, intent.familyId, 2, 0,0,intent.page * 20, 20)
            }
            is GSFamilyIntent.AgreeApplyIntent->{
                // Audit code 2 comes back in the Success result, where the reducer maps it to the
                // Agree effect.
                return FamilyAction.ApplyFamilyManagerAction(intent.familyId,intent.userId,intent.applyId, 2)
            }
            is GSFamilyIntent.RefuseApplyIntent->{
                // Audit code 3 comes back in the Success result, where the reducer maps it to the
                // Refuse effect.
                return FamilyAction.ApplyFamilyManagerAction(intent.familyId,intent.userId,intent.applyId,3)
            }
            is GSFamilyIntent.ClearApplyIntent->{
                // The clear action carries no family or user ids, and its Success result sets the
                // ClearApplyCount effect.
                return FamilyAction.FamilyApplyClearCountAction
            }
        }
        // Any other intent produces no action.
        return null
    }

    /**
     * Every instance returns the same companion reducer, which captures no instance state, so one
     * object serves all of them.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducer

    companion object {
        private val reducer = BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> { previous, result ->
            when (result) {
                is FamilyInfoState -> when (result) {
                    is FamilyInfoState.Success -> {
                        // hasMore is the last member's hasMore flag, and it is
                        // false when there are fewer than two members. With two or more, the last
                        // member must be an ApplicationMember, or the cast throws
                        // ClassCastException.
                        val hasMore = if (result.data.size < 2) {
                            // An empty or one-element page reports no further pages without
                            // inspecting any element.
                            false
                        } else {
                            val obj = result.data[result.data.size - 1]
                            (obj as GSFamily.ApplicationMember).hasMore
                        }
                        // Replaces the member list wholesale and resets the effect to NONE. Only the
                        // first page starts with the review header row.
                        previous.copy(
                            GSFamilyViewState.EffectState.NONE,
                            previous.data.copy(
                                page = if (result.data.firstOrNull() is GSFamily.ApplicationReviewMember) 1 else previous.data.page + 1,
                                list = result.data,
                                hasMore = hasMore
                            )
                        )
                    }
                    is FamilyInfoState.Failure ->
                        previous.copy(
                            GSFamilyViewState.EffectState.LoadingError,
                            previous.data.copy(message = result.error.message)
                        )
                    // Loading only changes the effect, so list, page and hasMore stay as they
                    // were.
                    FamilyInfoState.MembersLoading ->
                        previous.copy(
                            GSFamilyViewState.EffectState.Loading
                        )
                }
                is ApplyResult -> when (result) {
                    is ApplyResult.Success ->
                        previous.copy(
                            GSFamilyViewState.EffectState.ClearApplyCount
                        )
                    // ApplyNone returns the same state object, so the current effect is left in
                    // place.
                    ApplyResult.ApplyNone ->
                        previous
                }
                is ApplyDecisionResult -> when(result) {
                    is ApplyDecisionResult.Success -> {
                        val op = result.data.audit
                        // Only 2 and 3, the codes sent by AgreeApplyIntent and RefuseApplyIntent,
                        // produce an effect; for example, audit 4 gives NONE.
                        val effect = when (op) {
                            2 -> GSFamilyViewState.EffectState.Agree
                            3 -> GSFamilyViewState.EffectState.Refuse
                            else -> GSFamilyViewState.EffectState.NONE
                        }
                        // For any other code, previous is returned untouched, so message, code
                        // and position keep their old values.
                        if (effect != GSFamilyViewState.EffectState.NONE) {
                            // The response's tip becomes the message, and its code and position
                            // replace the stored ones.
                            val copy = previous.data.copy(
                                message = result.data.tip,
                                code = result.data.code,
                                position = result.data.position
                            )
                            previous.copy(effect, copy)
                        }else{
                            previous
                        }
                    }
                    is ApplyDecisionResult.Failure ->
                        previous.copy(
                            GSFamilyViewState.EffectState.ShowLoadingError,
                            previous.data.copy(message = result.error.message)
                        )
                    is ApplyDecisionResult.ApplyDecisionLoading ->
                        previous.copy(GSFamilyViewState.EffectState.ShowLoading)
                }
                is ApplyResultGroup->when(result){
                    is ApplyResultGroup.Success->
                        previous.copy(
                            GSFamilyViewState.EffectState.Save
                        )

                    is ApplyResultGroup.ApplySaveLoading ->
                        previous.copy(GSFamilyViewState.EffectState.ShowLoading)

                    is ApplyResultGroup.Failure ->
                        previous.copy(
                            GSFamilyViewState.EffectState.ShowLoadingError,
                            previous.data.copy(message = result.error.message)
                        )
                }
                else -> previous.copy()
            }
        }

    }

    /**
     * The starting state is GSFamilyViewState.initial(), the same one the member-info tab uses.
     */
    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }
}
