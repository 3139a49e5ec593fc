/*
 * Forwards each GSProfile it receives to the portrait click listener of the adapter held by a
 * GroupOtherImgPresenterCreator, and does nothing while that listener is null.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.gscommoncomponent.user.entity.GSProfile

internal class GroupOtherImgPortraitCallback(private val creator: GroupOtherImgPresenterCreator) : Function1<GSProfile, Unit> {

    override fun invoke(p1: GSProfile) {
        creator.adapter.portraitClickListener?.invoke(p1)
    }
}
