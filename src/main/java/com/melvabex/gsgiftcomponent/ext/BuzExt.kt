/*
 * Opens a user's homepage from a chat screen through the RouteService, which Koin resolves lazily
 * on first use; the source tag, target id and family id are each chosen with pickIf on
 * data.conversationType (1 or 2).
 */
package com.melvabex.gsgiftcomponent.ext

import android.app.Activity
import com.melvabex.gscommoncomponent.d.pickIf
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import org.koin.java.KoinJavaComponent

const val requestCodeHomePage = 11100

/**
 * The call passes requestCodeHomePage so that the activity can recognise the result when it comes
 * back.
 */
fun jumpHomePage(activity: Activity, data: ChatComeParams, familyld: Long) {
    jumpService.openHomepageFrom(
        activity,
        pickIf("from_im", "from_im_group") { data.conversationType == 1 },
        data.targetId,
        pickIf(data.targetId, 0L) { data.conversationType == 1 },
        pickIf(familyld, 0L) { data.conversationType == 2 },
        requestCodeHomePage
    )
}

val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
