/*
 * Builds login analytics events and passes each one to TrackerManager.sendData: an exposure event
 * with no fields set, a result event carrying platform, error code, message and new-user flag, and
 * a click event carrying only the platform. The methods share no state and need no call order.
 */
package com.melvabex.gslogincomponent

import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackLoginClick
import com.melvabex.gscommoncomponent.track.code.TrackLoginExposure
import com.melvabex.gscommoncomponent.track.code.TrackLoginResult

object LoginTracker {

    /**
     * 登录曝光
     */
    fun trackLoginExposure() {

        TrackerManager.sendData(TrackLoginExposure())

    }


    /**
     * 登录结果
     */
    fun trackLoginResult(
        platform: String, // platform
        errorcode: Int, // error code
        errmsg: String,  // error msg
        is_new: Int,
    ) {

        val trackLoginResult = TrackLoginResult()

        trackLoginResult.platform = platform

        // Integer arguments are sent as decimal strings, so an errorcode of 0 is stored as "0".
        trackLoginResult.errorcode = errorcode.toString()

        trackLoginResult.errmsg = errmsg

        trackLoginResult.is_new = is_new.toString()

        TrackerManager.sendData(trackLoginResult)

    }


    /**
     * 点击第三方登录
     */
    fun trackLoginClick(
        platform: String,
    ) {

        val trackLoginResult = TrackLoginClick()

        trackLoginResult.platform = platform

        TrackerManager.sendData(trackLoginResult)

    }
}
