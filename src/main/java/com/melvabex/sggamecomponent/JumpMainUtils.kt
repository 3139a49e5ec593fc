/*
 * Maps home-screen entry clicks to navigation: each handler opens a web page, a family screen, or
 * a coming-soon toast, then reports a click event labelled with its entry name. The handlers live
 * in a companion object, so they are called statically and all share a single route service.
 */
package com.melvabex.sggamecomponent

import android.content.Context
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gsbasecomponent.ui.ToastUtil
import org.koin.java.KoinJavaComponent

class JumpMainUtils {
    companion object {
        /**
         * Resolved from Koin on first access and not at class load, so Koin must be started before
         * any handler runs.
         */
        val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

        fun jumpToRank(context: Context, data: GSGame.GameItem) {
            jumpService.openWebPage(context, SGConfig.H5.getRankUrl())
            TrackReporter.reportKingkongClick("rank")
        }

        fun jumpToFamily(context: Context, data: GSGame.GameItem) {
            val identity = GSUserManager.getInstance().userModel.profile.identity
            val familyId = GSUserManager.getInstance().userModel.profile.family_id
            // An identity of zero opens the generic family home; any other value opens the manager
            // page for the profile's family id.
            if (identity != 0) {
                jumpService.openFamilyManagerById(context, familyId)
            } else {
                jumpService.openFamilyHome(context)
            }
            TrackReporter.reportKingkongClick("family")
        }

        fun showComingSoon(context: Context, data: GSGame.GameItem) {
            // Only shows a coming-soon toast, but the click is still tracked under "mall".
            ToastUtil.show("即将上线，敬请期待")
            TrackReporter.reportKingkongClick("mall")
        }

        fun jumpToKefu(context: Context, data: GSGame.GameItem) {
            jumpService.openWebPage(context, SGConfig.H5.getKefuUrl())
            TrackReporter.reportKingkongClick("kefu")
        }
    }
}
