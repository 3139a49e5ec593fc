/*
 * Connects the search screen's intents to repository actions and supplies the reducer and the
 * starting state for the MVI base class. Only room-search intents are supported.
 */
package com.melvabex.sggamecomponent.view.search

import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.sggamecomponent.GSGameIntent

import io.reactivex.functions.BiFunction

class GSGameSearchRoomViewModel : MviBaseViewModel<GSGameSearchViewState>() {

    companion object{
        /**
         * A single shared reducer object; it keeps no state of its own, so one instance serves
         * every view model.
         */
        private val reducer = GSGameSearchRoomReducer
    }

    /**
     * `SearchRoom2` becomes a room-search action carrying the same `roomId`. Any other intent
     * throws `NotImplementedError`, so the activity must send only `SearchRoom2`.
     */
    override fun actionFromIntent(intent: MviIntent): GSGameAction {
        return when(intent){
            is GSGameIntent.SearchRoom2 -> GSGameAction.SearchGameRoomAction(intent.roomId)
            else -> throw NotImplementedError()
        }
    }

    override fun reducer(): BiFunction<GSGameSearchViewState, MviResult, GSGameSearchViewState> {
        return GSGameSearchRoomViewModel.reducer
    }

    /**
     * Starting state is `idle()`, used before any result has been reduced.
     */
    override fun reducerDefault(): GSGameSearchViewState {
        return GSGameSearchViewState.idle()
    }

}
