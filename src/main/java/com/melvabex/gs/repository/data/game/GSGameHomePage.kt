/*
 * Pairs an optional GSGameRecord with an optional GSGameStatus; either may be null independently.
 */
package com.melvabex.gs.repository.data.game

data class GSGameHomePage(
        val gameRecord: GSGameRecord?,
        val gameStatus: GSGameStatus?
)
