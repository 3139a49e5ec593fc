/*
 * Sets up two event-reporting libraries. Trackers gets TrackerConfigImpl, which supplies device,
 * channel, user and upload-URL values whenever asked. AutoTrackManager gets a config whose upload
 * URL comes from ServiceInfoManager by service key. init must run first, and refreshConfig later
 * reapplies that URL. sendData forwards any payload to Trackers. init and refreshConfig are
 * synchronized on this object, so they never overlap.
 */
package com.melvabex.gscommoncomponent.track

import android.content.Context
import com.wellara.core.framework.ServiceCenter
import com.quavatro.ingkee.autotrack.AutoTrackConfig
import com.quavatro.ingkee.autotrack.AutoTrackManager
import com.quavatro.ingkee.atom.AtomManager
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.quavatro.ingkee.tracker.TrackerConfig
import com.quavatro.ingkee.tracker.Trackers
import com.obronix.common.channelconfig.api.ChannelConfigService
import com.obronix.common.serviceinfo.ServiceInfoManager
import com.melvabex.gscommoncomponent.user.GSUserManager

/**
 * 埋点管理
 */
object TrackerManager {

    //log域名
    const val KEY_LOG_UPLOAD = "CLIENT_LOG_UPLOAD"

    //自动上报域名
    private const val KEY_BIGDATA_AUTO_UPLOAD_EVENT = "LOG_BIGDATA_AUTO_UPLOAD_EVENT"

    /**
     * Initializes Trackers, then auto-tracking, then copies the auto-track source info into
     * AtomManager's channel. That last step reads AutoTrackManager, so it has to follow
     * initAutoTrack.
     */
    @Synchronized
    fun init(context: Context, cv: String) {
        Trackers.getInstance()
            .init(context, TrackerConfigImpl(cv))

        val config = AutoTrackConfig()
        config.appid = "YOUR_APP_ID"
        config.appToken = "YOUR_APP_TOKEN"
        config.userToken = "YOUR_USER_TOKEN"
        config.biz = "socialgame"
        // The URL is resolved only once here. If ServiceInfoManager later returns a different
        // value, refreshConfig has to be called to apply it.
        config.configUrl = ServiceInfoManager.getInstance().getServiceUrl(KEY_BIGDATA_AUTO_UPLOAD_EVENT)
        config.debuggable = AppContextHolder.isDebug()
        AutoTrackManager.getInstance().initAutoTrack(context, config)
        AtomManager.getInstance().edit().setChannel(AutoTrackManager.getInstance().getSourceInfo()).apply()
    }

    @Synchronized
    fun refreshConfig() {
        // The live config is edited in place, so fields set in init are kept and only the upload
        // URL changes. Call this after init.
        val config = AutoTrackManager.getInstance().getAutoTrackConfig()
        config.configUrl = ServiceInfoManager.getInstance().getServiceUrl(KEY_BIGDATA_AUTO_UPLOAD_EVENT)
        AutoTrackManager.getInstance().refreshAutoTrackConfig(config)
    }

    fun sendData(data: Any) {
        Trackers.getInstance().sendTrackData(data)
    }


    /**
     * Every getter except getCv reads its value at call time instead of caching it, so changes in
     * AtomManager, channel config or the current user show up in later reports.
     */
    class TrackerConfigImpl(private val cv: String) : TrackerConfig {
        override fun getCv(): String = cv

        override fun isDebuggable() = AppContextHolder.isDebug()

        override fun getDevi(): String = AtomManager.getInstance().atomModel.devi

        /**
         * Lc and CC both come from ChannelConfigService, which is fetched from ServiceCenter on
         * every call.
         */
        override fun getLc(): String = ServiceCenter.getInstance().getService(ChannelConfigService::class.java).licenceId

        override fun getCC(): String = ServiceCenter.getInstance().getService(ChannelConfigService::class.java).channelCode

        override fun getOaid(): String {
            com.quavatro.ingkee.logger.Logger.e("ssoaid", AtomManager.getInstance().atomModel.oaid)
            return AtomManager.getInstance().atomModel.oaid
        }

        override fun getSmid(): String {
            return AtomManager.getInstance().atomModel.smid
        }

        override fun getUid(): String {
            // Returns an empty string when no GSUserManager instance is available, otherwise the
            // uid as text.
            return if (GSUserManager.getInstance() != null) {
                GSUserManager.getInstance().getUid()
                GSUserManager.getInstance().getUid().toString()
            } else {
                ""
            }
        }

        /**
         * Looked up by the CLIENT_LOG_UPLOAD key on each call, so a changed service URL applies
         * without re-running init.
         */
        override fun getUploadUrl(): String {
            return ServiceInfoManager.getInstance().getServiceUrl(KEY_LOG_UPLOAD)
        }

        /**
         * Builds a new map on each call, holding the same device id that getDevi returns, under
         * the key ndid.
         */
        override fun getExtras(): HashMap<String, String> {
            val map = HashMap<String, String>()
            val ndid = AtomManager.getInstance().atomModel.devi
            map["ndid"] = ndid
            return map
        }
    }


}
