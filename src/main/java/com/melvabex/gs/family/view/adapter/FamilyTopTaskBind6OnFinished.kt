/*
 * Fills a () -> Unit slot; calling it changes no state.
 */
package com.melvabex.gs.family.view.adapter

internal object FamilyTopTaskBind6OnFinished : () -> Unit {
    override fun invoke() {
        // No-op callback
    }
}
