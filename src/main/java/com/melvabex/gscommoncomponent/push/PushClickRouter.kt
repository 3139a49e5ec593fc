/*
 * Handles a tap on a push by first sending a click-tracking event and then opening the push link.
 * The home activity name comes from SGAppService through ARouter and serves both as the
 * ActivityStack key and as the class name for Class.forName. If that activity is alive, the link
 * goes straight to SGSchemeManage. Otherwise the home activity is launched with
 * SGPushRouterActivity on top carrying the link. Any exception along this path is logged and
 * swallowed.
 */
package com.melvabex.gscommoncomponent.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gsbasecomponent.ui.ActivityStack
import com.melvabex.gscommoncomponent.scheme.SGSchemeManage
import com.melvabex.gscommoncomponent.service.SGAppService
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackPushClickSg

object PushClickRouter {
    fun routeLink(context: Context?, channelType: Int, link: String?) {
        Log.d("sg_push", "channelType:$channelType---onNotification:$link")
        // Tracking runs before the null check, so a click is counted even when the link is null.
        trackPushClick()
        try {
            link?.let {
                // The returned name must be a fully qualified class name, because the else branch
                // loads it reflectively with Class.forName.
                val activityName = ARouter.getInstance().navigation(SGAppService::class.java).getHomePageName()
                val activityIns = ActivityStack.getActivityByKey(activityName)
                if (activityIns != null) {
                    //当前应用程序正在运行
                    SGSchemeManage.execute(context, Uri.parse(link))
                } else {
                    //当前应用未启动，则创建mainactivity
                    val clazz = Class.forName(activityName)
                    val intent = Intent(context, clazz)
                    // FLAG_ACTIVITY_NEW_TASK is set on the first intent because the given context
                    // need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val intent2 = Intent(context, SGPushRouterActivity::class.java)
                    intent2.putExtra("link", link)
                    // The array order puts SGPushRouterActivity above the home activity, so
                    // leaving it returns to home; with a null context nothing is started.
                    context?.startActivities(arrayOf(intent, intent2))
                }
            }
        } catch (e: Exception) {
            // This also catches ClassNotFoundException from Class.forName when the home page name
            // does not resolve to a class.
            Log.e("sg_push", "link error:${e.message}")
        }
    }

    private fun trackPushClick() {
        val pushClick = TrackPushClickSg()
        TrackerManager.sendData(pushClick)
    }
}
