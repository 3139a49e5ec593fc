/*
 * Maps web screen intents to repository actions and folds each MviResult into SGWebViewState.
 * actionFromIntent picks one action per intent kind: loading a page url, fetching leaderboard
 * data, or checking the web zip. reducer and reducerDefault give MviBaseViewModel a shared fold
 * function and its start state. Each of the three result families has Success, Failure and
 * InFlight cases. The reducer turns each case into an effect and, for Success and Failure, also
 * into a copied data field.
 */
package com.melvabex.web.view

import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSWebAction
import com.melvabex.gs.repository.middleware.gameresult.CheckWebZip
import com.melvabex.gs.repository.middleware.gameresult.GSWebResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.web.SGWebIntent
import com.melvabex.web.SGWebViewState
import io.reactivex.functions.BiFunction

class WebViewModel : MviBaseViewModel<SGWebViewState>() {

    companion object {
        /**
         * Kept in the companion so every instance shares one function; it reads only lastState and
         * result and captures no view model state. Results of any other type come back as
         * lastState unchanged.
         */
        private val webViewReducer =
            BiFunction<SGWebViewState, MviResult, SGWebViewState> { lastState, result ->
                when (result) {
                    is GSWebResult.GetWebUrlResult -> {
                        // Success stores the url in data and signals LoadUrl. Failure stores the
                        // error message, and a null message becomes an empty string. InFlight only
                        // signals Loading and leaves data as it was.
                        when (result) {
                            is GSWebResult.GetWebUrlResult.Success -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.LoadUrl,
                                    lastState.data.copy(url = result.data)
                                )
                            }
                            is GSWebResult.GetWebUrlResult.Failure -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.LoadingError,
                                    lastState.data.copy(errorMsg = result.error.message.orEmpty())
                                )
                            }
                            is GSWebResult.GetWebUrlResult.InFlight -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.Loading
                                )
                            }
                        }
                    }
                    is CheckWebZip.CheckWebZipFileResult -> {
                        // A successful check copies result.data into needReload. Zip check
                        // failures reuse LoadingError and errorMsg, so by effect alone the view
                        // cannot tell them from a failed url load.
                        when (result) {
                            is CheckWebZip.CheckWebZipFileResult.Success -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.CheckWebZipFile,
                                    lastState.data.copy(needReload = result.data)
                                )
                            }
                            is CheckWebZip.CheckWebZipFileResult.Failure -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.LoadingError,
                                    lastState.data.copy(errorMsg = result.error.message.orEmpty())
                                )
                            }
                            is CheckWebZip.CheckWebZipFileResult.InFlight -> {
                                lastState.withEffect(
                                    SGWebViewState.EffectState.Loading
                                )
                            }
                        }
                    }
                    is GSWebResult.GetLeaderBoardResult -> {
                        when (result) {
                            is GSWebResult.GetLeaderBoardResult.Success -> {
                                // Leaderboard success stores result.data in leaderBoardInfo under
                                // the LeaderBoard effect.
                                lastState.withEffect(
                                    SGWebViewState.EffectState.LeaderBoard,
                                    lastState.data.copy(leaderBoardInfo = result.data)
                                )
                            }
                            is GSWebResult.GetLeaderBoardResult.Failure -> {
                                // Leaderboard failures use their own effect and leaderBoardErrorInfo, so
                                // they leave the page's errorMsg untouched.
                                lastState.withEffect(
                                    SGWebViewState.EffectState.LeaderBoardError,
                                    lastState.data.copy(leaderBoardErrorInfo = result.error.message.orEmpty())
                                )
                            }
                            is GSWebResult.GetLeaderBoardResult.InFlight -> {
                                // All three InFlight cases emit the same Loading effect, so a
                                // pending leaderboard request looks the same as a pending page
                                // load.
                                lastState.withEffect(
                                    SGWebViewState.EffectState.Loading
                                )
                            }
                        }
                    }
                    else -> lastState
                }
            }
    }

    override fun reducer(): BiFunction<SGWebViewState, MviResult, SGWebViewState> {
        return webViewReducer
    }

    /**
     * Start state for the fold before any result has arrived.
     */
    override fun reducerDefault(): SGWebViewState {
        return SGWebViewState.initial()
    }

    override fun actionFromIntent(intent: MviIntent): MviAction? {
        // Only the three SGWebIntent kinds produce an action; any other intent yields null.
        return when(intent){
            is SGWebIntent.LoadUrlIntent -> {
                // url and loadType are passed through to the action unchanged.
                GSWebAction.GetWebUrlAction(intent.url,intent.loadType)
            }
            is SGWebIntent.LoadRankDataIntent -> {
                GSWebAction.GetLeaderBoardAction(intent.params)
            }
            is SGWebIntent.EmptyIntent -> {
                // EmptyIntent checks the unpacked web zip (any md5); a page of load_type 1 then
                // reloads from it.
                GSCommonAction.CheckWebZipFileAction("")
            }
            else -> null
        }
    }
}
