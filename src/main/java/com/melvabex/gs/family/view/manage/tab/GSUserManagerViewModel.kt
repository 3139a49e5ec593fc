package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GSCommonResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

//成员
class GSUserManagerViewModel : MviBaseViewModel<GSFamilyViewState>() {

    /**
     * Intents not listed here yield null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when (intent) {
            is GSFamilyIntent.PageLoadIntent -> {  //搜索加载
                 // A new search or sort always restarts at page 1, offset 0, with 20 rows per
                 // page. NextPageIntent uses the same page size.
                 FamilyAction.FamilyInfoAction(1, intent.familyId, 1, intent.keyword, intent.sortType, 0, 20)
            }
            is GSFamilyIntent.NextPageIntent -> {  //下一页
               // This requests the page after intent.page, skipping intent.page * 20 rows. For
               // example, page 2 asks for page 3 at offset 40 with 20 rows.
               FamilyAction.FamilyInfoAction(intent.page + 1, intent.familyId, 1, intent.keyword, intent.sortType, intent.page * 20, 20)
            }
            is GSFamilyIntent.ClearIntent -> FamilyAction.ClearAction //清除数据
            is GSFamilyIntent.CloseIntent -> FamilyAction.FamilyInfoChangeAction  //关闭
            is GSFamilyIntent.ExitIntent->{ GSCommonAction.GetFamilySetLevelConfigAction}   //是否开启族群长老
            is GSFamilyIntent.MemberActionIntent -> { //踢出成员
                FamilyAction.RemoveMemberAction(intent.memberId, intent.familyId, intent.position)
            }
            is GSFamilyIntent.ZLLevelIntent->{//长老和成员切换
                FamilyAction.GetFamilyInfoAction(intent.familyId,intent.keyword, intent.sortType,intent.type)
            }
            else -> null
        }
    }

    /**
     * A single reducer instance is shared by every view model of this class, so it must stay
     * stateless and build each new state only from previousState and result.
     */
    companion object {

        /**
         * 主要处理状态
         */
        private val reducer = BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> { previousState, result ->
            when (result) {
                is GSCommonResult.GetFamilySetLevelConfigResult -> {
                    // This inner when is used as a value with no else branch, so it has to cover
                    // every result subtype. A new subtype needs its own branch here.
                    when (result) {
                        is GSCommonResult.GetFamilySetLevelConfigResult.GetFamilySetLevelConfigNone,
                        is GSCommonResult.GetFamilySetLevelConfigResult.GetFamilySetLevelConfigLoading -> {
                            previousState
                        }
                        is GSCommonResult.GetFamilySetLevelConfigResult.ZLLevelConfigResult -> {
                            // The elder level from the config is stored in content together with
                            // the effect that shows it.
                            previousState.update(GSFamilyViewState.EffectState.ShowZLLevel,
                                    previousState.content.copy(elderLevel =result.config.elder))
                        }
                    }
                }
                //加载状态
                is FamilyResult.FamilyInfoState -> {
                    when (result) {
                        is FamilyResult.FamilyInfoState.MembersLoading -> {
                            // Only the effect changes while loading, so the content already shown
                            // is kept.
                            previousState.update(GSFamilyViewState.EffectState.Loading)
                        }
                        is FamilyResult.FamilyInfoState.FamilyInfoResult -> {
                            //先删除 leaderInfo
                            val leaderInfo = result.members.removeAt(0) as GSFamily.Member
                            // The first entry of result.members is taken out as the leader, so the
                            // list must hold at least that entry. Here it holds only ordinary
                            // members. If none remain, there is no next page. Otherwise the flag
                            // is read from the last member's isLast.
                            val hasNextPage: Boolean = if(result.members.size < 1){
                                false
                            }else{
                                (result.members[result.members.size-1] as GSFamily.Member).isLast    //是否有下一页
                            }
                            // This replaces users with this response's list rather than appending
                            // to what is already shown.
                            previousState.update(GSFamilyViewState.EffectState.NONE,
                                    previousState.content.copy(
                                            total = result.total,
                                            hasNextPage = hasNextPage,    //是否有下一页
                                            users = result.members,
                                            userLeaderInfo = leaderInfo
                                    ))
                        }
                        is FamilyResult.FamilyInfoState.FamilyInfoErrorResult -> {
                            // On a load error the earlier list stays in content, and only the
                            // error message is added.
                            previousState.update(GSFamilyViewState.EffectState.LoadingError,
                                    previousState.content.copy(
                                            errorMessage = result.error.message
                                    ))
                        }
                    }
                }
                //踢出成员
                is FamilyResult.RemoveMemberState -> {
                    when (result) {
                        is FamilyResult.RemoveMemberState.RemoveMemberLoading -> {
                            previousState.update(GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.RemoveMemberState.RemoveMemberResult -> {
                            // The removed row's position and the new count are carried into
                            // content so the view can update that row.
                            previousState.update(GSFamilyViewState.EffectState.RemoveMember,
                                    previousState.content.copy(position = result.position, count = result.count))
                        }
                        is FamilyResult.RemoveMemberState.RemoveMemberErrorResult -> {
                            previousState.update(GSFamilyViewState.EffectState.ShowLoadingError,
                                    previousState.content.copy(
                                            errorMessage = result.error.message
                                    ))
                        }
                    }
                }
                is FamilyResult.FamilyInfoChangeResult -> {
                    when (result) {
                        FamilyResult.FamilyInfoChangeResult.FamilyInfoChangeNone -> {
                            previousState
                        }
                        is FamilyResult.FamilyInfoChangeResult.FamilyInfoChanged -> {
                            previousState.update(GSFamilyViewState.EffectState.FamilyInfoChange)
                        }
                    }
                }
                //设置族群等级
                is FamilyResult.SetLevelState -> {
                    when (result) {
                        is FamilyResult.SetLevelState.SetLevelResult -> {
                            previousState.update(GSFamilyViewState.EffectState.SetLevel,
                                    previousState.content.copy(
                                            level = result.level
                                    ))
                        }
                        is FamilyResult.SetLevelState.SetLevelErrorResult -> {
                            previousState.update(GSFamilyViewState.EffectState.ShowLoadingError,
                                    previousState.content.copy(
                                            errorMessage = result.error.message
                                    ))
                        }
                        is FamilyResult.SetLevelState.SetLevelLoading -> {
                            previousState.update(GSFamilyViewState.EffectState.ShowLoading)
                        }
                    }
                }
                //族长更换
                is FamilyResult.MemberChangeResult -> {
                    when (result) {
                        FamilyResult.MemberChangeResult.MemberChangeNone -> {
                            previousState
                        }
                        is FamilyResult.MemberChangeResult.MemberChanged -> {
                            previousState.update(GSFamilyViewState.EffectState.MemberChange)
                        }
                    }
                }
                else -> previousState
            }
        }
    }

    /**
     * This returns the shared companion instance instead of building a new one on each call.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return reducer
    }

    /**
     * This is the starting state before any result is reduced.
     */
    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.DEFAULT
    }

}
