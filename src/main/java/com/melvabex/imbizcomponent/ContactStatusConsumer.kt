/*
 * Records each home page update as a change for that user id: 3 if isBlack, else 1 if isBuddy,
 * else 2, checked in that order.
 */
package com.melvabex.imbizcomponent

import com.melvabex.gs.repository.data.user.GSUser
import io.reactivex.functions.Consumer

object ContactStatusConsumer : Consumer<GSUser.HomePageInfo> {

    override fun accept(info: GSUser.HomePageInfo) {
        ContactChangeManager.addContactChangedInfo(info.userInfo.id, when {
            info.isBlack -> 3
            info.isBuddy -> 1
            else -> 2
        })
    }
}
