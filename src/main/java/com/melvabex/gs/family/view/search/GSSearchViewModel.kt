/*
 * Maps the screen's search intents to paged SearchFamilyDataAction requests of 20 items and folds
 * SearchFamilyDataResult values into GSFamilyViewState. Loading and failure change only the effect
 * state and error message. Success stores the keyword, page, page items and hasMore. Any other
 * result leaves the state unchanged.
 */
package com.melvabex.gs.family.view.search

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.SearchFamilyDataResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSSearchViewModel:MviBaseViewModel<GSFamilyViewState>() {

    companion object {
        /**
         * Holds no state of its own, so one instance in the companion serves every view model.
         */
        private val reducer =
            BiFunction { oldState: GSFamilyViewState, result: MviResult ->

                return@BiFunction when (result) {
                    is SearchFamilyDataResult.Loading -> {
                        // Data is kept, so the list already shown is not cleared while loading.
                        oldState.copy(GSFamilyViewState.EffectState.Loading)
                    }
                    is SearchFamilyDataResult.Failure -> oldState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        oldState.data.copy(errorMsg = result.error.message)
                    )

                    is SearchFamilyDataResult.Success -> {
                        // Whether more pages exist is carried by the last family of the page
                        var hasNext = false
                        // An empty page leaves hasNext false, so the footer shows all loaded and
                        // further load-more pulls stop.
                        if(result.data.size > 0){
                            hasNext = (result.data[result.data.size-1] as GSFamily.RecommendFamily).hasMore
                        }
                        // families holds only this page's items; the activity appends pages after
                        // the first to its adapter itself.
                        oldState.copy(
                            GSFamilyViewState.EffectState.NONE,
                            oldState.data.copy(
                                hasMore = hasNext,
                                keyword = result.keyword,
                                page = result.page,
                                families = result.data
                            )
                        )
                    }

                    else -> {
                        oldState
                    }
                }
            }

    }

    override fun actionFromIntent(intent: MviIntent): MviAction? {

        return when (intent) {
            is GSFamilyIntent.SearchFamilyIntent -> {
                // A new keyword always restarts at page 1 with a third argument of 0.
                return GSFamilyAction.SearchFamilyDataAction(1,intent.keyword,0,20)
            }

            is GSFamilyIntent.LoadMoreFamilyIntent -> {
                // The third argument is page times 20. For example, with page 2 shown, this gives
                // (3, keyword, 40, 20), the items after the first 40.
                return GSFamilyAction.SearchFamilyDataAction(intent.page + 1,intent.keyword,intent.page * 20,20)
            }
            else -> {
                // Other intents produce no action.
                null
            }
        }
    }

    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> {
        return GSSearchViewModel.reducer
    }

    override fun reducerDefault(): GSFamilyViewState {
        return GSFamilyViewState.initial()
    }

}
