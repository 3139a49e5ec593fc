package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily.FamilyInfoKT
import com.melvabex.gs.repository.data.family.GSFamily.KTMember
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.FamilyInfoChangeResult
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.FamilyInfoState
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.LevelChangeResult
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult.MemberChangeResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Uses the same paging as the application tab but passes 3 as the third argument. It also maps the
 * clear, close and level-change intents.
 */
class GSFamilyInfoKTViewModel : MviBaseViewModel<GSFamilyViewState>(){

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        when(intent){
            is GSFamilyIntent.FirstPageIntent->{
                return FamilyAction.FamilyInfoAction(1, intent.familyId, 3, 0,0,0, 20)
            }
            is GSFamilyIntent.LoadMoreFamilyMembers->{
                // After page 2 this requests page 3 from offset 40, with 20 items per page.
                return FamilyAction.FamilyInfoAction(intent.page + 1, intent.familyId, 3, 0,0,intent.page * 20, 20)
            }
            is GSFamilyIntent.ClearIntent ->{
                return FamilyAction.ClearAction
            }
            is GSFamilyIntent.CloseIntent ->{
                // CloseIntent becomes FamilyInfoChangeAction, and its FamilyInfoChanged result
                // sets the FamilyInfoChange effect.
                return FamilyAction.FamilyInfoChangeAction
            }
            is GSFamilyIntent.LevelChangeIntent ->{
                return FamilyAction.LevelChangeAction
            }
        }
        return null
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducer

    companion object {
        private val reducer = BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> { previous, result ->
            when (result) {
                is MemberChangeResult -> when (result) {
                    is MemberChangeResult.MemberChanged ->
                        previous.copy(
                            GSFamilyViewState.EffectState.MemberChange
                        )
                    // The None results return previous as is and set no new effect.
                    MemberChangeResult.MemberChangeNone ->{
                        previous
                    }
                }
                //变更信息结果
                is FamilyInfoChangeResult -> when (result) {
                    is FamilyInfoChangeResult.FamilyInfoChanged ->
                        previous.copy(
                            GSFamilyViewState.EffectState.FamilyInfoChange
                        )
                    FamilyInfoChangeResult.FamilyInfoChangeNone ->{
                        previous
                    }
                }
                is LevelChangeResult-> when(result){
                    is LevelChangeResult.LevelChanged ->{
                        previous.copy(GSFamilyViewState.EffectState.LevelChange)
                    }
                    LevelChangeResult.LevelChangeNone ->{
                        previous
                    }
                }

                is FamilyInfoState -> when (result) {
                    is FamilyInfoState.FamilyInfoResult -> {
                        // Only the first element is checked for family info; an empty list gives
                        // null.
                        val obj = if (result.members.size < 1) {
                            null
                        } else {
                            result.members[0]
                        }
                        // When the first element is not a FamilyInfoKT, applyEnabled keeps its
                        // previous value.
                        val familyInfoKT = if(obj is FamilyInfoKT){
                            obj
                        }else{
                            null
                        }

                        // Holds the last member's hasMore flag, and is false for fewer than two
                        // members. With two or more, the last element must be a KTMember, or the
                        // cast throws ClassCastException.
                        val noMore = if (result.members.size < 2) {
                            false
                        } else {
                            val obj = result.members[result.members.size - 1]
                            (obj as KTMember).hasMore
                        }
                        // The stored list is result.members in full, including a leading
                        // FamilyInfoKT when one is present.
                        previous.copy(
                            GSFamilyViewState.EffectState.NONE,
                            previous.data.copy(familyMembers = result.members,
                                isLoadMore = result.loadMore,
                                hasMoreMember = noMore,
                                applyEnabled = familyInfoKT?.applyEnabled ?: previous.data.applyEnabled
                                )
                        )
                    }
                    is FamilyInfoState.FamilyInfoErrorResult ->
                        previous.copy(
                            GSFamilyViewState.EffectState.LoadingError,
                            previous.data.copy(error = result.error.message)
                        )
                    FamilyInfoState.MembersLoading ->
                        previous.copy(
                            GSFamilyViewState.EffectState.Loading
                        )
                }
                else -> previous
            }
        }

    }

    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }
}
