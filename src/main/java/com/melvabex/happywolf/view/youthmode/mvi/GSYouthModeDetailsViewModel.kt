/*
 * Turns the youth-mode detail screen's intents into common actions and folds the results into
 * GSYouthModeDetailsViewState, starting from Default. The base view model calls actionFromIntent
 * for each intent. It passes each result, together with the current state, through the single
 * Reducer instance. Of the two result families handled, only the success subtype changes anything.
 */
package com.melvabex.happywolf.view.youthmode.mvi

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.happywolf.GSMainIntent
import io.reactivex.functions.BiFunction

class GSYouthModeDetailsViewModel : MviBaseViewModel<GSYouthModeDetailsViewState>() {
    /**
     * Returns the one Reducer object held in the companion on every call; the object has no fields
     * of its own.
     */
    override fun reducer(): BiFunction<GSYouthModeDetailsViewState, MviResult, GSYouthModeDetailsViewState> {
        return reducer
    }

    override fun reducerDefault(): GSYouthModeDetailsViewState {
        return GSYouthModeDetailsViewState.Default
    }

    /**
     * Both mapped intents become parameterless singleton actions, and any other intent yields
     * null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSMainIntent.SelectYouthModeIntent -> {
            GSCommonAction.SelectYouthModeAction
        }
        is GSMainIntent.ChangesYouthModeIntent -> {
            GSCommonAction.YouthModeChangesAction
        }
        else -> null
    }

    private object Reducer : BiFunction<GSYouthModeDetailsViewState, MviResult, GSYouthModeDetailsViewState> {
        override fun apply(state: GSYouthModeDetailsViewState, result: MviResult): GSYouthModeDetailsViewState {
            // Starting from the incoming state means any result not matched below, including the
            // non-success subtypes, returns the state unchanged.
            var newState: GSYouthModeDetailsViewState = state
            when (result) {//以 Result 为键，State 为值
                is GSCommonResult.YouthModeSelectResult -> {
                    when (result) {
                        is GSCommonResult.YouthModeSelectResult.Success -> {
                            // Success replaces the view state with Selected carrying result.data,
                            // tagged with the STATE effect.
                            newState = newState.withEffect(
                                    state = GSYouthModeDetailsViewState.Selected(validate = result.data),
                                    updater = GSYouthModeDetailsViewState.EffectState.STATE
                            )
                        }
                        else -> {}
                    }
                }
                is GSCommonResult.YouthModeChangesResult -> {
                    when (result) {
                        is GSCommonResult.YouthModeChangesResult.Success -> {
                            // Only effectState is replaced, and every other field of the current
                            // state is copied as is. The select success above, by contrast, also
                            // swaps in a new Selected state.
                            newState = newState.copy(
                                    effectState = GSYouthModeDetailsViewState.EffectState.CHANGE
                            )
                        }
                        else -> {}
                    }
                }
            }
            return newState
        }

    }

    companion object {
        private val reducer = GSYouthModeDetailsViewModel.Reducer
    }
}
