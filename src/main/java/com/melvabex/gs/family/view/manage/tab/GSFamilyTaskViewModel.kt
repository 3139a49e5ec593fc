/*
 * Maps task-tab intents to family and game actions, then folds their results into a
 * GSFamilyViewState through TaskReducer, starting from GSFamilyViewState.initial().
 * actionFromIntent is the entry point: each recognised intent becomes exactly one action, and
 * TaskReducer turns each result it knows into a new state that carries an effect. TaskReducer is
 * an object with no fields, so every instance of this view model shares it without sharing any
 * state.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSFamilyTaskViewModel : MviBaseViewModel<GSFamilyViewState>() {

    companion object {
        /**
         * Held in the companion, so reducer() returns the same TaskReducer object on every call
         * and for every instance.
         */
        private val reducer: BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = TaskReducer
    }

    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return GSFamilyTaskViewModel.reducer
    }

    /**
     * Intents not listed here fall to else and map to null, so they start no request. The owner
     * reminder reads the user id from GSUserManager while the intent is being mapped, so the
     * action carries the uid that is current when the intent arrives.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        // The task list is paged in steps of 20 as type 4. The first page asks for page 1, start 0.
        // A load-more with intent.page = 2 asks for page 3, start 40, count 20.
        return when (intent) {
            is GSFamilyIntent.FirstPageIntent -> FamilyAction.LoadFamilyInfoDataAction(1, intent.familyId, 4, start = 0, count = 20) //任务列表
            is GSFamilyIntent.LoadMoreFamilyMembers ->
                FamilyAction.LoadFamilyInfoDataAction(intent.page + 1, intent.familyId, 4, start = intent.page * 20, count = 20)
            is GSFamilyIntent.ClearIntent -> FamilyAction.MemberChangeAction
            is GSFamilyIntent.CloseIntent -> FamilyAction.FamilyInfoChangeAction
            is GSFamilyIntent.LevelChangeIntent -> FamilyAction.MemberIdentityChangeAction
            is GSFamilyIntent.RemindIntent -> FamilyAction.FamilyRemindAction(intent.familyId)
            //提醒家族长
            is GSFamilyIntent.FamilyRequestIntent -> FamilyAction.FamilyOwnerRemindAction(intent.familyId, GSUserManager.getInstance().uid)
            //升级条件
            is GSFamilyIntent.SchemeIntent -> FamilyAction.FamilyUpgradeInfoAction(intent.familyId)
            is GSFamilyIntent.DonateIntent -> FamilyAction.FamilyUpgradeAction(intent.familyId)
            is GSFamilyIntent.ReceiveIntent -> FamilyAction.FamilyReceiveAction(intent.groupId, intent.position)
            is GSFamilyIntent.JewelIntent -> FamilyAction.FamilyJewelAction(intent.boxId, intent.position)
            is GSFamilyIntent.TaskSchemeIntent -> GSGameAction.TaskSchemeAction(intent.scheme)
            else -> null
        }
    }
}
