/*
 * Click handler for a banner item that hands the banner's url, parsed as a Uri, to SGSchemeManage
 * with the given context.
 */
package com.melvabex.sggamecomponent.view.adapter

import android.content.Context
import android.net.Uri
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import io.reactivex.functions.Consumer

internal class BannerClickConsumer(
    private val banner: GSGame.GameBanner.BannerItem,
    private val view: SimpleDraweeView,
    private val context: Context
) : Consumer<Unit> {

    override fun accept(t: Unit) {
        val jumpRule = banner.url
        // A banner with no url makes the click do nothing; Uri.parse does not validate, so any
        // non-null string is passed on as is.
        if (jumpRule != null) {
            SGSchemeManage.execute(context, Uri.parse(jumpRule))
        }
    }
}
