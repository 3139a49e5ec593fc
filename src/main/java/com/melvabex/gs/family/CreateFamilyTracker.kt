/*
 * Reports a create-family click by building a new TrackCreateFamilyClick on each call and handing
 * it to TrackerManager.sendData.
 */
package com.melvabex.gs.family

import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackCreateFamilyClick

object CreateFamilyTracker {
    fun trackCreateFamilyClick(){
        val clickTracker = TrackCreateFamilyClick()
        TrackerManager.sendData(clickTracker)
    }
}
