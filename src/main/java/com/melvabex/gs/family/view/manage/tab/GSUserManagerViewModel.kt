/*
 * Turns the family member management intents into repository actions and folds the results back
 * into one GSFamilyViewState. actionFromIntent records the page being asked for, then returns the
 * matching action. Results come back through reducer(), which runs the companion reducer and then
 * writes requestedPage onto each successful list load. requestedPage is the only state shared by
 * the two paths, so it is set before the action is returned. Each reduced state carries an
 * EffectState that tells the screen which reaction to show, alongside any updated data.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

//成员
class GSUserManagerViewModel : MviBaseViewModel<GSFamilyViewState>() {

    /** The page last asked for: the list result carries none, and the screen reads it to replace or append. */
    private var requestedPage = 0

    /**
     * Updates requestedPage first, then builds the action from the same intent fields. Intents not
     * listed map to null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        // A fresh load or search always restarts at page 1.
        if (intent is GSFamilyIntent.PageLoadIntent) requestedPage = 1
        // For example, intent.page 2 means the screen holds pages up to 2, so requestedPage
        // becomes 3.
        if (intent is GSFamilyIntent.NextPageIntent) requestedPage = intent.page + 1
        return when (intent) {
            is GSFamilyIntent.PageLoadIntent -> {  //搜索加载
                 // First page: offset 0, 20 rows.
                 FamilyAction.LoadFamilyInfoDataAction(1, intent.familyId, 1, intent.filter, intent.filterType, 0, 20)
            }
            is GSFamilyIntent.NextPageIntent -> {  //下一页
               // The offset is intent.page * 20, so page n starts at (n-1)*20. For example,
               // intent.page 2 gives page 3 with offset 40 and 20 rows, matching the value stored
               // in requestedPage.
               FamilyAction.LoadFamilyInfoDataAction(intent.page + 1, intent.familyId, 1, intent.filter, intent.filterType, intent.page * 20, 20)
            }
            is GSFamilyIntent.ClearIntent -> FamilyAction.MemberChangeAction //清除数据
            is GSFamilyIntent.CloseIntent -> FamilyAction.FamilyInfoChangeAction  //关闭
            is GSFamilyIntent.ExitIntent->{ GSCommonAction.GetFamilySetLevelConfigAction}   //是否开启族群长老
            is GSFamilyIntent.MemberActionIntent -> { //踢出成员
                // The list position travels with the action unchanged; the success branch finds
                // the removal position again by uid.
                FamilyAction.RemoveMemberAction(intent.memberId, intent.familyId, intent.position)
            }
            is GSFamilyIntent.ZLLevelIntent->{//长老和成员切换
                // The target level and the list position come straight from the intent.
                FamilyAction.SetLevelAction(intent.familyId, intent.uid, intent.level, intent.position)
            }
            else -> null
        }
    }

    /**
     * The companion reducer is shared and holds no instance state, so it cannot see requestedPage;
     * reducer() adds the page.
     */
    companion object {

        /**
         * 主要处理状态
         */
        private val reducer = BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> { previousState, result ->
            when (result) {
                is GSCommonResult.GetFamilySetLevelConfigResult -> {
                    when (result) {
                        is GSCommonResult.GetFamilySetLevelConfigResult.Failure,
                        is GSCommonResult.GetFamilySetLevelConfigResult.InFlight -> {
                            // Failure and in-flight results leave the state unchanged, so no
                            // effect fires.
                            previousState
                        }
                        is GSCommonResult.GetFamilySetLevelConfigResult.Success -> {
                            // Opens the elder switch and stores config.elder as zlLevel for that
                            // dialog.
                            previousState.withEffect(GSFamilyViewState.EffectState.ShowZLLevel,
                                    previousState.data.copy(zlLevel =result.config.elder))
                        }
                    }
                }
                //加载状态
                is FamilyResult.LoadFamilyInfoDataResult -> {
                    when (result) {
                        is FamilyResult.LoadFamilyInfoDataResult.MembersLoading -> {
                            // Only the effect changes; the current list stays on screen while
                            // loading.
                            previousState.withEffect(GSFamilyViewState.EffectState.Loading)
                        }
                        is FamilyResult.LoadFamilyInfoDataResult.Success -> {
                            //先删除 leaderInfo
                            val leaderInfo = result.data.removeAt(0) as GSFamily.Member
                            // The first element has already been removed as the leader, so hasMore
                            // is read from the last remaining member. For example, [leader, a, b]
                            // becomes [a, b] and takes b.hasMore. If the leader was the only
                            // element, this gives false.
                            val hasNextPage: Boolean = if(result.data.size < 1){
                                false
                            }else{
                                (result.data[result.data.size-1] as GSFamily.Member).hasMore    //是否有下一页
                            }
                            // The list holds the members without the leader, who goes into owner.
                            // The page number is added afterwards by reducer().
                            previousState.withEffect(GSFamilyViewState.EffectState.NONE,
                                    previousState.data.copy(
                                            hasMore = hasNextPage,    //是否有下一页
                                            list = result.data,
                                            owner = leaderInfo
                                    ))
                        }
                        is FamilyResult.LoadFamilyInfoDataResult.Failure -> {
                            // Keeps the previous list and stores only the error message.
                            previousState.withEffect(GSFamilyViewState.EffectState.LoadingError,
                                    previousState.data.copy(
                                            errorMsg = result.error.message
                                    ))
                        }
                    }
                }
                //踢出成员
                is FamilyResult.RemoveMemberResult -> {
                    when (result) {
                        is FamilyResult.RemoveMemberResult.Loading -> {
                            // Uses ShowLoading and ShowLoadingError, not Loading and LoadingError,
                            // which the list load uses.
                            previousState.withEffect(GSFamilyViewState.EffectState.ShowLoading)
                        }
                        is FamilyResult.RemoveMemberResult.Success -> {
                            // Finds the removal position by uid in the current list, not from
                            // intent.position. A null list counts as empty, and a uid that is not
                            // found gives -1. For example, list [x, y] and a removed y give 1.
                            previousState.withEffect(GSFamilyViewState.EffectState.RemoveMember,
                                    previousState.data.copy(removePosition = previousState.data.list.orEmpty()
                                            .indexOfFirst { it is GSFamily.Member && it.uid == result.uid }))
                        }
                        is FamilyResult.RemoveMemberResult.Failure -> {
                            // On failure the list is left unchanged and only the error message is
                            // stored.
                            previousState.withEffect(GSFamilyViewState.EffectState.ShowLoadingError,
                                    previousState.data.copy(
                                            errorMsg = result.error.message
                                    ))
                        }
                    }
                }
                is FamilyResult.FamilyInfoChangeResult -> {
                    when (result) {
                        // A plain object, matched by equality, which leaves the state unchanged.
                        FamilyResult.FamilyInfoChangeResult.FamilyInfoChangeNone -> {
                            previousState
                        }
                        is FamilyResult.FamilyInfoChangeResult.Success -> {
                            // The data is unchanged; the effect alone tells the screen the family
                            // info changed.
                            previousState.withEffect(GSFamilyViewState.EffectState.FamilyInfoChange)
                        }
                    }
                }
                //设置族群等级
                is FamilyResult.SetLevelResult -> {
                    when (result) {
                        is FamilyResult.SetLevelResult.Success -> {
                            // Stores the level returned by the server in familyLevel, not the
                            // level from the intent.
                            previousState.withEffect(GSFamilyViewState.EffectState.SetLevel,
                                    previousState.data.copy(
                                            familyLevel = result.data
                                    ))
                        }
                        is FamilyResult.SetLevelResult.Failure -> {
                            // Same error effect as a failed removal.
                            previousState.withEffect(GSFamilyViewState.EffectState.ShowLoadingError,
                                    previousState.data.copy(
                                            errorMsg = result.error.message
                                    ))
                        }
                        is FamilyResult.SetLevelResult.Loading -> {
                            // Shows a loading indicator while the level change is in progress.
                            previousState.withEffect(GSFamilyViewState.EffectState.ShowLoading)
                        }
                    }
                }
                //族长更换
                is FamilyResult.MemberChangeResult -> {
                    when (result) {
                        // Same no-op pattern as FamilyInfoChangeNone.
                        FamilyResult.MemberChangeResult.MemberChangeNone -> {
                            previousState
                        }
                        is FamilyResult.MemberChangeResult.Success -> {
                            // The effect alone tells the screen about the change; the data is
                            // untouched.
                            previousState.withEffect(GSFamilyViewState.EffectState.MemberChange)
                        }
                    }
                }
                else -> previousState
            }
        }
    }

    /**
     * Wraps the shared reducer so that only LoadFamilyInfoDataResult.Success gets page =
     * requestedPage. The screen compares this page with 1 to decide whether to replace or append.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return BiFunction { state, result ->
            reducer.apply(state, result).let {
                // Reads requestedPage at reduction time, so the value is the one set by the latest
                // list intent.
                if (result is FamilyResult.LoadFamilyInfoDataResult.Success) it.copy(data = it.data.copy(page = requestedPage)) else it
            }
        }
    }

    /**
     * Every stream starts from GSFamilyViewState.initial().
     */
    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }

}
