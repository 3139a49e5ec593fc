/*
 * Describes the outcomes of fetching the leaderboard and a web URL as MVI results, with each
 * success payload carried as a plain String.
 */
package com.melvabex.gs.repository.middleware.gameresult

import com.melvabex.gs.repository.mvi.MviResult

sealed class GSWebResult : MviResult {

    sealed class GetLeaderBoardResult : GSWebResult() {
        data class Success(val data: String) : GetLeaderBoardResult()
        data class Failure(val error: Throwable) : GetLeaderBoardResult()
        object InFlight : GetLeaderBoardResult()
    }

    /**
     * Same three states as the leaderboard result, but a separate type, so handlers can tell the
     * two requests apart.
     */
    sealed class GetWebUrlResult : GSWebResult() {
        data class Success(val data: String) : GetWebUrlResult()
        data class Failure(val error: Throwable) : GetWebUrlResult()
        object InFlight : GetWebUrlResult()
    }
}
