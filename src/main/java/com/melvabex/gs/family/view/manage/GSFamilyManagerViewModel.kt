/*
 * Turns family-screen intents into repository actions and supplies the reducer that folds their
 * results into GSFamilyViewState. actionFromIntent picks one action per intent type,
 * reducerDefault gives the starting state, and reducer hands back the single GSFamilyReducer
 * object.
 */
package com.melvabex.gs.family.view.manage

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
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
     * Only the load, quit and apply branches pass familyId through; the other intents map to
     * parameterless action objects.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return if (intent is GSFamilyIntent.LoadFamily) {
            GSFamilyAction.InitAction(intent.familyId)
        } else if (intent is GSFamilyIntent.QuitFamily) {
            GSFamilyAction.OutFamilyAction(intent.familyId)
        } else if (intent is GSFamilyIntent.ApplyJoin) {
            GSFamilyAction.ApplyFamilyAction(intent.familyId)
        } else if (intent is GSFamilyIntent.LoadScheme) {
            // The scheme is the only intent routed to a game action rather than a family action.
            GSGameAction.RegisterTaskSchemeAction
        } else if (intent is GSFamilyIntent.OpenApplyList) {
            // Opening the apply list sends the clear-count action, whose Success the reducer turns
            // into the ClearApplyCount effect.
            GSFamilyAction.FamilyApplyClearCountAction
        } else if (intent is GSFamilyIntent.LoadApplyCount) {
            GSFamilyAction.FamilyApplyCountAction
        } else if (intent is GSFamilyIntent.LoadTaskCount) {
            GSFamilyAction.FamilyTaskCountAction
        } else {
            // An intent of any other type produces no action.
            null
        }
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return reducer
    }

    companion object {
        /**
         * The companion holds one reducer reference, so every view model instance returns the same
         * GSFamilyReducer object.
         */
        private val reducer =
            GSFamilyReducer
    }
}
