package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Maps task-tab intents to repository actions and folds the results into GSFamilyViewState through
 * TaskReducer.
 */
class GSFamilyTaskViewModel : MviBaseViewModel<GSFamilyViewState>() {

    companion object {
        /**
         * TaskReducer is a stateless object, so every instance of this ViewModel shares the one
         * reducer.
         */
        private val reducer: BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = TaskReducer
    }

    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.newOne()
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return GSFamilyTaskViewModel.reducer
    }

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        // The task list is paged in steps of 20 with position fixed at 4. The first page asks for
        // page 1, start 0. A load-more with intent.page = 2 asks for page 3, start 40, count 20.
        // Page and start only line up if intent.page counts the pages already loaded.
        return when (intent) {
            is GSFamilyIntent.FirstPageIntent -> {
                //任务列表
                return FamilyAction.FamilyInfoAction(
                    page = 1,
                    familyId = intent.familyId,
                    position = 4,
                    start = 0,
                    count = 20
                )
            }
            is GSFamilyIntent.LoadMoreFamilyMembers -> {
                //任务列表
                return FamilyAction.FamilyInfoAction(
                    page = intent.page + 1,
                    familyId = intent.familyId,
                    position = 4,
                    start = intent.page * 20,
                    count = 20
                )
            }
            is GSFamilyIntent.ClearIntent -> {
                return FamilyAction.ClearAction
            }

            is GSFamilyIntent.CloseIntent -> {
                return FamilyAction.FamilyInfoChangeAction
            }

            is GSFamilyIntent.LevelChangeIntent -> {
                return FamilyAction.LevelChangeAction
            }

            //提醒家族长
            is GSFamilyIntent.RemindIntent -> {
                return FamilyAction.GetFamilyApplyListAction(
                    familyId = intent.familyId
                )
            }

            //升级条件
            is GSFamilyIntent.FamilyRequestIntent -> {
                return FamilyAction.SaveFamilyNoticeAction(
                    famintro = intent.famintro,
                    logo = intent.logo
                )
            }
            is GSFamilyIntent.SchemeIntent -> {
                return FamilyAction.GetUpgradeInfoAction(
                    type = intent.type
                )
            }
            is GSFamilyIntent.DonateIntent -> {
                return FamilyAction.UploadFamilyLogoAction(amount = intent.amount)
            }

            is GSFamilyIntent.GetFamilyMembersIntent -> {
                return FamilyAction.GetFamilyMembersAction(
                    familyId = intent.familyId,
                    memberRoleId = intent.memberRoleId
                )
            }
            is GSFamilyIntent.GetFamilyRankIntent -> {
                return FamilyAction.GetFamilyRankAction(
                    familyId = intent.familyId,
                    typeId = intent.typeId
                )
            }
            is GSFamilyIntent.TaskSchemeIntent -> {
                return GSGameAction.TaskSchemeAction(
                    type = intent.type
                )
            }
            else -> {
                // Intents this screen does not handle produce no action.
                null
            }
        }
    }
}
