package com.melvabex.gs.family.view.manage

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSFamilyManagerViewModel : MviBaseViewModel<GSFamilyViewState>() {
    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }

    /**
     * Maps each known family intent to one action; any other intent yields null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return if (intent is GSFamilyIntent.GetTabGroupIntent) {
            FamilyAction.GetTabGroupAction(intent.value)
        } else if (intent is GSFamilyIntent.CheckMembershipIntent) {
            FamilyAction.CheckMembershipAction(intent.value)
        } else if (intent is GSFamilyIntent.ApplyJoinIntent) {
            FamilyAction.ApplyJoinAction(intent.value)
        } else if (intent is GSFamilyIntent.ResetIntent) {
            // Reset is the only intent routed to a game action rather than a family action.
            GSGameAction.RegisterCreateGameAction2
        } else if (intent is GSFamilyIntent.ClearApplyIntent) {
            FamilyAction.ClearApplyAction
        } else if (intent is GSFamilyIntent.NoopIntent) {
            FamilyAction.NoneAction
        } else if (intent is GSFamilyIntent.GetTaskCountIntent) {
            FamilyAction.GetTaskCountAction
        } else {
            null
        }
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return reducer
    }

    companion object {
        /**
         * The reducer is a stateless object, so one instance serves every view model.
         */
        private val reducer =
            GSFamilyReducer
    }
}
