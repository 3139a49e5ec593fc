/*
 * Gives the MVI base class its reducer, its starting state and the mapping from screen intents to
 * repository actions. Each of the three known intents maps to one action with the same ids or
 * scheme, and any other intent throws NotImplementedError.
 */
package com.melvabex.sggamecomponent.view.task

import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent
import io.reactivex.functions.BiFunction

class GSGameTaskViewModel : MviBaseViewModel<GSGameTaskViewState>() {
    companion object {
        /**
         * GSGameTaskReducer is a stateless object, so one shared instance serves every view model.
         */
        private val reducer = GSGameTaskReducer
    }

    override fun reducer(): BiFunction<GSGameTaskViewState, MviResult, GSGameTaskViewState> {
        return reducer
    }

    override fun reducerDefault(): GSGameTaskViewState {
        return GSGameTaskViewState.initial()
    }

    /**
     * The action carries the intent's values unchanged, for example TaskRewardIntent(activityId,
     * groupId, position) becomes TaskRewardAction with the same three values.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when (intent) {
            is GSGameIntent.GetGameEveryDayDataIntent -> {
                GSGameAction.TaskListAction(intent.activityId)
            }
            is GSGameIntent.TaskRewardIntent -> {
                GSGameAction.TaskRewardAction(intent.activityId, intent.groupId, intent.position)
            }
            is GSGameIntent.TaskSchemeIntent -> {
                GSGameAction.TaskSchemeAction(intent.scheme)
            }
            else -> throw NotImplementedError()
        }
    }
}
