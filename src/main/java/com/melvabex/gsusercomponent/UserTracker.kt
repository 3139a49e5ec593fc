/*
 * Sends analytics events for profile follow clicks, game-record page visits and game-record
 * clicks. Each function builds one tracking event, writes the uid into it as a string and passes
 * it to TrackerManager.sendData. The functions keep no state and need no call order.
 */
package com.melvabex.gsusercomponent

import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackGamerecordClick
import com.melvabex.gscommoncomponent.track.code.TrackGamerecordVisit
import com.melvabex.gscommoncomponent.track.code.TrackProfileFollowClick

object UserTracker {


    fun trackFollowClick(uid: Long) {
        val trackClick = TrackProfileFollowClick().apply {
            // toString gives the decimal form, so uid 12345L is sent as "12345".
            follow_uid = uid.toString()
        }
        TrackerManager.sendData(trackClick)

    }

    fun trackRecordVisit(uid: Long) {
        val track = TrackGamerecordVisit().apply {
            gamerecord_user_uid = uid.toString()
        }
        TrackerManager.sendData(track)
    }

    fun trackRecordClick(uid: Long) {
        val track = TrackGamerecordClick().apply {
            record_uid = uid.toString()
        }
        TrackerManager.sendData(track)
    }

}
