/*
 * Passes an emission only when item.enabled is exactly true; false, and null where the type allows
 * it, block it.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gs.repository.data.game.GSGame
import io.reactivex.functions.Predicate

internal class EnabledPredicate(
    private val item: GSGame.GameItem
) : Predicate<Unit> {
    override fun test(t: Unit): Boolean {
        return item.enabled == true
    }
}
