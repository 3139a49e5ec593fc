/*
 * Supplies the current GSGameStatus, and may return null when none exists.
 */
package com.melvabex.sggamecomponent.view.game

import com.melvabex.gs.repository.data.game.GSGameStatus as GameStatus

/**
 *  返回 GameStatus类 的数据信息
 */
interface GameInfoProvider {
    fun getGameInfo(): GameStatus?
}
