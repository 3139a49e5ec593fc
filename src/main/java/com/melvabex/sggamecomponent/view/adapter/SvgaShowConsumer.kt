/*
 * On each click that passes the filter, asks the adapter to show the SVGA content with the
 * callback's context and config.
 */
package com.melvabex.sggamecomponent.view.adapter

import io.reactivex.functions.Consumer

internal class SvgaShowConsumer(
    private val callback: SvgaParseCallback
) : Consumer<Unit> {
    override fun accept(t: Unit) {
        callback.adapter.showSvga(callback.context, callback.config)
    }
}
