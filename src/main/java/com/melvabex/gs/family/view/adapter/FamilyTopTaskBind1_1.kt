/*
 * Fills a () -> Unit slot; calling it changes no state.
 */
package com.melvabex.gs.family.view.adapter

internal object FamilyTopTaskBind1_1 : () -> Unit {
    override fun invoke() {
        // No-op callback
    }
}
