/*
 * Receives the result of an SVGA parse and sets up the animated view: a failure hides it, while a
 * success shows it, plays the animation and sends clicks through AllowBlackFilter to
 * SvgaShowConsumer. Its fields are internal so those two helpers can read the adapter, context,
 * flag and config from this instance when a click arrives.
 */
package com.melvabex.sggamecomponent.view.adapter

import android.content.Context
import android.view.View
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.melvabex.gs.repository.source.api.SGGameEnterExpendDataConfig
import com.melvabex.gscommoncomponent.b.addClickScale
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings

class SvgaParseCallback internal constructor(
    internal val adapter: GSGameAdapter,
    internal val view: SVGAImageView,
    internal val context: Context,
    internal val flag: Boolean,
    internal val config: SGGameEnterExpendDataConfig
) : SVGAParser.ParseCompletion {

    override fun onError() {
        view.visibility = View.GONE
    }

    override fun onComplete(videoItem: SVGAVideoEntity) {
        view.visibility = View.VISIBLE
        val drawable = SVGADrawable(videoItem)
        // The drawable has to be set before startAnimation so the view has a parsed entity to
        // play.
        view.setImageDrawable(drawable)
        view.startAnimation()
        view.addClickScale()
        // A click reaches showSvga only when the filter returns true for that click.
        RxViewBindings.clicks(view)
            .filter(AllowBlackFilter(this)::test).subscribe(SvgaShowConsumer(this)::accept)
    }
}
