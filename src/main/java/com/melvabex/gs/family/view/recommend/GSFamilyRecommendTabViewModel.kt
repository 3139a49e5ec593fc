/*
 * Turns family screen intents into repository actions and folds the returned results into
 * GSFamilyViewState. InitialIntent asks for the tab groups, while LoadFirstPageIntent and
 * LoadMoreIntent ask for pages of 20 items. Each result goes through one shared reducer, which
 * sets an effect for the screen to react to and copies any new data into the previous state.
 */
package com.melvabex.gs.family.view.recommend

import com.melvabex.gs.family.GSFamilyIntent.InitialIntent
import com.melvabex.gs.family.GSFamilyIntent.LoadFirstPageIntent
import com.melvabex.gs.family.GSFamilyIntent.LoadMoreIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.family.view.GSFamilyViewState.EffectState
import com.melvabex.gs.repository.data.family.GSFamily.RecommendFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction.InitRecommendAction
import com.melvabex.gs.repository.middleware.action.GSFamilyAction.LoadFamilyHomeDataAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.InitRecommendResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyHomeDataResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

class GSFamilyRecommendTabViewModel: MviBaseViewModel<GSFamilyViewState>() {

    /**
     * Returns null for any intent not listed here, so no action is produced for it.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? {
        return when(intent){
            is InitialIntent -> {
                InitRecommendAction
            }
            is LoadFirstPageIntent -> {
                // The first page is page 1 and starts at item 0.
                LoadFamilyHomeDataAction(page = 1, start = 0, recommend = intent.recommend, count = 20)
            }
            is LoadMoreIntent -> {
                // Page numbers start at 1 and each page holds 20 items. After page 2, this asks
                // for page 3 starting at item 40. The 20 here must match count.
                LoadFamilyHomeDataAction(page = intent.page +1, start = intent.page * 20, recommend = intent.recommend, count = 20)
            }
            else -> null
        }
    }

    companion object {
        /**
         * This sits in the companion object, so every instance shares one reducer. It reads only
         * its two arguments.
         */
        private val reducerFunction: BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = BiFunction {
                previousState, result ->
            when (result) {
                is LoadFamilyHomeDataResult.Success -> {
                    // Whether more pages exist comes from the hasMore flag on the last item. An
                    // empty result counts as no more. The last item must be a RecommendFamily, or
                    // the cast throws.
                    val hasMore = if (result.data.isEmpty()) {
                        false
                    } else {
                        (result.data.last() as RecommendFamily).hasMore
                    }

                    // The list is replaced by this result's items, not appended to earlier ones.
                    previousState.withEffect(EffectState.NONE, previousState.data.copy(
                        page = result.page,
                        hasMore = hasMore,
                        list = result.data
                    ))
                }
                is InitRecommendResult.Success -> {
                    // Storing the tab group with the Initial effect is what makes the activity
                    // build its tabs and pager.
                    previousState.withEffect(EffectState.Initial, previousState.data.copy(
                        tabGroupRecommend = result.data
                    ))
                }
                LoadFamilyHomeDataResult.Loading -> {
                    // Only the effect changes here, since no data copy is passed.
                    previousState.withEffect(EffectState.Loading)
                }
                is LoadFamilyHomeDataResult.Failure -> {
                    // The error's message may be null, and it is stored as is.
                    previousState.withEffect(EffectState.LoadingError, previousState.data.copy(
                        message = result.error.message
                    ))
                }
                else -> previousState
            }
        }
    }

    /**
     * Returns the shared companion instance rather than building a new reducer on each call.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducerFunction

    override fun reducerDefault(): GSFamilyViewState  = GSFamilyViewState.initial()
}
