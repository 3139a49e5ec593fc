/*
 * Sends the built event to MobclickAgent with the app context; instances come only from create().
 */
package com.melvabex.gscommoncomponent.analytics

import com.quavatro.ingkee.base.utils.AppContextHolder
import com.umeng.analytics.MobclickAgent

class UMClient private constructor()
    : AnalyticsClient()
  {
    companion object {
        fun create(): AnalyticsClient {
            return UMClient()
        }
    }

    override fun send() {
        // Nothing is sent while the parameter map is null.
        getParams()?.let {
            MobclickAgent.onEvent(AppContextHolder.getAppContext(), getEventId(), it)
        }
    }
}
