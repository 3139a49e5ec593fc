/*
 * Turns the record screen's two intents into GetPageRecordAction and folds the results into
 * GSUserViewState through one shared reducer. The loading and error effects depend on whether any
 * pageRecord is stored yet, not on the request's isFirst flag.
 */
package com.melvabex.gsusercomponent.view.homepage.record

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.view.GSUserViewState
import io.reactivex.functions.BiFunction

/**
 * The page record (/user/homepage/record): a user's game records, a first page and then pages
 * from the index the previous one returned, GSUserIntent.MAX_COUNT at a time.
 */
class GSUserPageRecordViewModel : MviBaseViewModel<GSUserViewState>() {

    /**
     * Any other intent throws NotImplementedError, so this view model accepts only the two page
     * intents. The first page always starts from an empty index.
     */
    override fun actionFromIntent(intent: MviIntent): GSUserAction = when (intent) {
        is GSUserIntent.FirstPageRecordIntent -> GSUserAction.GetPageRecordAction(intent.uid, intent.isFirst, "", GSUserIntent.MAX_COUNT)
        is GSUserIntent.NextPageRecordIntent -> GSUserAction.GetPageRecordAction(intent.uid, intent.isFirst, intent.index, GSUserIntent.MAX_COUNT)
        else -> throw NotImplementedError()
    }

    override fun reducerDefault() = GSUserViewState.initialState()

    override fun reducer() = REDUCER

    companion object {
        /**
         * Success stores the page and its isFirst flag under the PageRecord effect, and unknown
         * results leave the state unchanged. Failure keeps the previous pageRecord, so a failed
         * later page produces ShowLoadingError while the games already loaded stay on screen.
         */
        private val REDUCER = BiFunction<GSUserViewState, MviResult, GSUserViewState> { state, result ->
            when (result) {
                is GSUserResult.GetPageRecordResult.Success -> state.copy(GSUserViewState.EffectState.PageRecord,
                        state.viewData.copy(pageRecord = result.data, isFirstPage = result.isFirst))
                // The first page shows a full-screen loading, later pages the small one.
                is GSUserResult.GetPageRecordResult.InFlight -> state.copy(
                        if (state.viewData.pageRecord == null) GSUserViewState.EffectState.Loading else GSUserViewState.EffectState.ShowLoading)
                is GSUserResult.GetPageRecordResult.Failure -> state.copy(
                        if (state.viewData.pageRecord == null) GSUserViewState.EffectState.LoadingError else GSUserViewState.EffectState.ShowLoadingError,
                        state.viewData.copy(errorMessage = result.error.message))
                else -> state
            }
        }
    }
}
