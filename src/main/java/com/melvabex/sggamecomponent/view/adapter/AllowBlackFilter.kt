/*
 * Click filter that passes an emission only when the adapter's isSvgaAllowed accepts the
 * callback's context, flag and allow_black setting.
 */
package com.melvabex.sggamecomponent.view.adapter

import io.reactivex.functions.Predicate

internal class AllowBlackFilter(
    private val callback: SvgaParseCallback
) : Predicate<Unit> {
    override fun test(t: Unit): Boolean {
        return callback.adapter.isSvgaAllowed(
            callback.context,
            callback.flag,
            callback.config.allow_black
        )
    }
}
