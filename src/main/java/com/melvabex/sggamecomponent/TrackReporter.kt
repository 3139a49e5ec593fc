/*
 * Builds one analytics event per user action and hands it to TrackerManager.sendData straight
 * away. Each report method creates a fresh event object, fills its fields from the arguments and
 * sends it, so nothing is kept between calls and they may come in any order. Most click methods
 * copy a name into game_type; the kingkong one uses btn_type, the user-list methods send visitor
 * details, and the werewolf round method first turns a number into a type string.
 */
package com.melvabex.sggamecomponent

import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackAmongusClick
import com.melvabex.gscommoncomponent.track.code.TrackCrimmasterClick
import com.melvabex.gscommoncomponent.track.code.TrackGameClick
import com.melvabex.gscommoncomponent.track.code.TrackKingkongClick
import com.melvabex.gscommoncomponent.track.code.TrackUndercoverClick
import com.melvabex.gscommoncomponent.track.code.TrackUserListClick
import com.melvabex.gscommoncomponent.track.code.TrackUserlistSlide
import com.melvabex.gscommoncomponent.track.code.TrackWerewolfClick

object TrackReporter {
    // Maps the werewolf variant number to its track type; unknown values report an empty type
    fun reportWerewolfRound(round: Int) {
        // For example, round 9 gives "werewolf_9", while 8 matches no branch and falls to else.
        val type = when (round) {
            6 -> "werewolf_6"
            7 -> "werewolf_7"
            9 -> "werewolf_9"
            12 -> "werewolf_12"
            else -> ""
        }
        // Uses the same event class as reportWerewolfClick, so the two calls differ only in how
        // game_type is obtained.
        val report = TrackWerewolfClick()
        report.game_type = type
        TrackerManager.sendData(report)
    }


    fun reportCrimmasterClick(name: String) {
        val report = TrackCrimmasterClick()
        report.game_type = name
        TrackerManager.sendData(report)
    }

    fun reportGameClick(name: String) {
        val report = TrackGameClick()
        report.game_type = name
        TrackerManager.sendData(report)
    }

    fun reportKingkongClick(name: String) {
        val report = TrackKingkongClick()
        // This event stores the name in btn_type rather than game_type.
        report.btn_type = name
        TrackerManager.sendData(report)
    }

    fun reportUndercoverClick(name: String) {
        val report = TrackUndercoverClick()
        report.game_type = name
        TrackerManager.sendData(report)
    }

    fun reportWerewolfClick(name: String) {
        val report = TrackWerewolfClick()
        report.game_type = name
        TrackerManager.sendData(report)
    }


    fun reportAmongusClick(name: String) {
        val report = TrackAmongusClick()
        report.game_type = name
        TrackerManager.sendData(report)
    }

    fun reportUserlistSlide(userList: List<TrackUserlistSlide.Info>) {
        val report = TrackUserlistSlide()
        report.visit = userList
        TrackerManager.sendData(report)
    }

    fun reportUserListClick(
        uid: Long,
        tag: String,
        level: String,
        visit_distance: String,
        visit_status: String
    ) {
        val report = TrackUserListClick()
        // The numeric uid is sent as its decimal text, so 1024L becomes "1024".
        report.visit_uid = uid.toString()
        report.visit_tag = tag
        report.visit_level = level
        report.visit_distance = visit_distance
        report.visit_status = visit_status
        TrackerManager.sendData(report)
    }
}
