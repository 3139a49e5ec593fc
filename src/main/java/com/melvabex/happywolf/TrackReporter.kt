/*
 * Builds tracking events and passes each one to TrackerManager.sendData, with every field set as a
 * string.
 */
package com.melvabex.happywolf

import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackBasicStartup
import com.melvabex.gscommoncomponent.track.code.TrackTabChange

object TrackReporter {

    fun trackStartup() {
        val startup = TrackBasicStartup()
        // start_type and is_first are always the string "0", however the app was launched.
        startup.start_type = 0.toString()
        startup.is_first = 0.toString()
        TrackerManager.sendData(startup)
    }

    fun trackTabChange(type: Int) {
        val startup = TrackTabChange()
        startup.type = type.toString()
        TrackerManager.sendData(startup)
    }
}
