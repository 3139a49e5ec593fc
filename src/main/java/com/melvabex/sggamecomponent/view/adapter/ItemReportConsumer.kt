/*
 * Reports the bound game item's gameId through the adapter's shared game service on each emission.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gs.repository.data.game.GSGame
import io.reactivex.functions.Consumer

internal class ItemReportConsumer(
    private val item: GSGame.GameItem
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        GSGameAdapter.gameService.report(item.gameId)
    }
}
