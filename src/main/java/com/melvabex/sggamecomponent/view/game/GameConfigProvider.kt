/*
 * Supplies the current game's GSGameRecord, and may return null when none exists.
 */
package com.melvabex.sggamecomponent.view.game

import com.melvabex.gs.repository.data.game.GSGameRecord as GameRecord

interface GameConfigProvider {
    fun getGameConfig(): GameRecord?
}
