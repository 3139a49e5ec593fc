/*
 * Maps a family member tab's intents to repository actions and reduces the results into a
 * GSFamilyViewState. Paging intents request member data. ClearIntent, CloseIntent and
 * LevelChangeIntent each map to a parameterless action whose Success sets a single effect and
 * whose None variant leaves the state untouched. The reducer replaces the list on each successful
 * load, reading manageState from a leading FamilyInfoKT and hasMore from the last KTMember.
 * Results of any type it does not match pass through as the same previous object.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily.FamilyInfoKT
import com.melvabex.gs.repository.data.family.GSFamily.KTMember
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.FamilyInfoChangeResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyInfoDataResult as FamilyInfoState
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.MemberIdentityChangeResult as LevelChangeResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.MemberChangeResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSFamilyInfoKTViewModel : MviBaseViewModel<GSFamilyViewState>(){

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        when(intent){
            is GSFamilyIntent.FirstPageIntent->{
                // Same paging as the application tab, but with 3 as the third argument instead of
                // 2.
                return FamilyAction.LoadFamilyInfoDataAction(1, intent.familyId, 3, 0,0,0, 20)
            }
            is GSFamilyIntent.LoadMoreFamilyMembers->{
                // From page 2 this requests page 3, with intent.page * 20 = 40 as the sixth
                // argument.
                return FamilyAction.LoadFamilyInfoDataAction(intent.page + 1, intent.familyId, 3, 0,0,intent.page * 20, 20)
            }
            is GSFamilyIntent.ClearIntent ->{
                // ClearIntent maps to MemberChangeAction, whose Success sets the MemberChange
                // effect.
                return FamilyAction.MemberChangeAction
            }
            is GSFamilyIntent.CloseIntent ->{
                // CloseIntent becomes FamilyInfoChangeAction, and its Success result
                // sets the FamilyInfoChange effect.
                return FamilyAction.FamilyInfoChangeAction
            }
            is GSFamilyIntent.LevelChangeIntent ->{
                // LevelChangeIntent maps to MemberIdentityChangeAction, which is reduced below as
                // LevelChangeResult.
                return FamilyAction.MemberIdentityChangeAction
            }
        }
        // Intents not listed yield no action.
        return null
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducer

    companion object {
        /**
         * Each result type is matched first and then its variant; the nested when expressions have
         * no else, so they must cover every variant of their type.
         */
        private val reducer = BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> { previous, result ->
            when (result) {
                is MemberChangeResult -> when (result) {
                    is MemberChangeResult.Success ->
                        previous.copy(
                            GSFamilyViewState.EffectState.MemberChange
                        )
                    // All three None variants here return previous itself, so no effect is raised
                    // or cleared.
                    MemberChangeResult.MemberChangeNone ->{
                        previous
                    }
                }
                //变更信息结果
                is FamilyInfoChangeResult -> when (result) {
                    is FamilyInfoChangeResult.Success ->
                        previous.copy(
                            GSFamilyViewState.EffectState.FamilyInfoChange
                        )
                    FamilyInfoChangeResult.FamilyInfoChangeNone ->{
                        previous
                    }
                }
                is LevelChangeResult-> when(result){
                    is LevelChangeResult.Success ->{
                        previous.copy(GSFamilyViewState.EffectState.LevelChange)
                    }
                    LevelChangeResult.LevelChangeNone ->{
                        previous
                    }
                }

                is FamilyInfoState -> when (result) {
                    is FamilyInfoState.Success -> {
                        // For an empty list obj is null, so familyInfoKT is null, page becomes the
                        // previous page + 1, hasMore is false and manageState is kept.
                        val obj = if (result.data.size < 1) {
                            null
                        } else {
                            result.data[0]
                        }
                        // When the first element is not a FamilyInfoKT (a later page, which comes
                        // without the header), manageState keeps its previous value.
                        val familyInfoKT = if(obj is FamilyInfoKT){
                            obj
                        }else{
                            null
                        }

                        // As in the application tab, fewer than two elements means no further
                        // pages.
                        val hasMore = if (result.data.size < 2) {
                            false
                        } else {
                            // This obj shadows the one above; the last element must be a KTMember
                            // or the cast throws ClassCastException.
                            val obj = result.data[result.data.size - 1]
                            (obj as KTMember).hasMore
                        }
                        // The stored list is result.data in full, including a leading
                        // FamilyInfoKT when one is present, which only the first page has.
                        previous.copy(
                            GSFamilyViewState.EffectState.NONE,
                            previous.data.copy(list = result.data,
                                page = if (familyInfoKT != null) 1 else previous.data.page + 1,
                                hasMore = hasMore,
                                manageState = familyInfoKT?.is_applied ?: previous.data.manageState
                                )
                        )
                    }
                    is FamilyInfoState.Failure ->
                        previous.copy(
                            GSFamilyViewState.EffectState.LoadingError,
                            previous.data.copy(message = result.error.message)
                        )
                    // Loading only sets the effect and keeps the current data.
                    FamilyInfoState.MembersLoading ->
                        previous.copy(
                            GSFamilyViewState.EffectState.Loading
                        )
                }
                else -> previous
            }
        }

    }

    /**
     * The starting state is GSFamilyViewState.initial().
     */
    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }
}
