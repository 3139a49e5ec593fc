/*
 * On each click, fetches the holder's current click handler and invokes it with the bound task, so
 * the handler is read at click time.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gs.repository.data.game.GSGame
import io.reactivex.functions.Consumer

internal class ItemClickConsumerB(
    private val task: GSGame.UserTask,
    private val holder: GSGameAdapter.GameItemHolder
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        holder.clickHandler().invoke(task)
    }
}
