/*
 * Folds room-search results into the screen's view state. Each search result phase sets the
 * loading and error flags and clears the focus request. Other results pass through as an unchanged
 * copy.
 */
package com.melvabex.sggamecomponent.view.search

import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviResult

import io.reactivex.functions.BiFunction

object GSGameSearchRoomReducer:BiFunction<GSGameSearchViewState, MviResult, GSGameSearchViewState> {

    override fun apply(state: GSGameSearchViewState, result: MviResult): GSGameSearchViewState {
      return  when(result){
            is GSGameResult.SearchGameRoomResult -> {
                when(result){
                    is GSGameResult.SearchGameRoomResult.InFlight -> {
                        // `copy` keeps the previous `data` and `errorMessage`, so only the flags
                        // change while a search runs.
                        state.copy(isLoading = true, isError = false, isFocusRequested = false)
                    }
                    is GSGameResult.SearchGameRoomResult.Success -> {
                        state.copy(isLoading = false, isError = false, isFocusRequested = false,
                            data = result.data)
                    }
                    is GSGameResult.SearchGameRoomResult.Failure -> {
                        // Stores the throwable's message, which may be null; the older `data`
                        // stays in the state.
                        state.copy(isLoading = false, isError = true, isFocusRequested = false,
                            errorMessage = result.error.message)
                    }
                }
            }
            else -> {
                return  state.copy()
            }
        }
    }

}
