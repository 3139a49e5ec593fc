/*
 * Connects the app to the IKPush library. initPush installs a callback that supplies business,
 * device and endpoint settings, plus a listener that forwards incoming messages and notification
 * taps. registerWhenLogin and unRegisterWhenLogout bind and release the push account for a user
 * id. mUid tracks which id is currently registered.
 */
package com.melvabex.gscommoncomponent.push

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.quavatro.ikpush.IKPush
import com.quavatro.ikpush.PushMessageListener
import com.quavatro.ikpush.PushPlatform
import com.quavatro.ingkee.atom.AtomManager
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.obronix.common.serviceinfo.ServiceInfoManager
import com.melvabex.gscommoncomponent.R
import org.json.JSONObject

object SGPushManager {

    const val TAG = "sg_push"

    /**
     * -1 means no uid is registered; logout resets it so that a later login with the same id
     * registers again.
     */
    private var mUid = -1

    fun initPush(application: Application?) {
        // A null application skips setup, so no callback or listener is installed.
        if (application != null) {
            Log.d(TAG, "initPush")
            IKPush.getInstance().init(application, SGPushCallback())
            IKPush.getInstance().setMessageListener(SGPushMessageListener())
        }
    }

    fun unRegisterWhenLogout(uid: Int) {
        Log.d(TAG, "unRegisterWhenLogout_uid:$uid")
        IKPush.getInstance().unregister(uid)
        mUid = -1
    }

    fun registerWhenLogin(uid: Int) {
        // Repeated login events for the same user, for example uid 42 twice, call IKPush register
        // only once.
        if (mUid == uid) {
            return
        }
        Log.d(TAG, "registerWhenLogin_uid:$uid")
        IKPush.getInstance().register(uid)
        mUid = uid
    }

    class SGPushCallback : IKPush.Callback {
        override fun getBiz(): String {
            return "socialgame"
        }


        override fun getSmid(): String {
            return AtomManager.getInstance().atomModel.smid
        }

        override fun getCommonParams(): Map<String, String> {
            return AtomManager.getInstance().atomModel.toMap()
        }

        override fun getPlatforms(): List<PushPlatform> {
            return listOf(
                PushPlatform("mi"),
                PushPlatform("oppo"),
                PushPlatform("vivo"),
                PushPlatform("ikpush"),
                PushPlatform("huawei")
            )
        }

        /**
         * Uses the SG_PUSH_REGISTER service URL when it is non-null and non-empty, otherwise the
         * fixed default endpoint.
         */
        override fun getRegisterUrl(): String {
            return ServiceInfoManager.getInstance().getServiceUrl("SG_PUSH_REGISTER")
                .takeUnless { it.isNullOrEmpty() }
                        ?: "https://push-service.example/api/push/register"
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        override fun createNotificationChannel(notificationManager: NotificationManager) {
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
            // High importance plus public lock-screen visibility allows heads-up alerts that show
            // their full content on a locked device.
            val channel =
                NotificationChannel(
                    "sg_channel_id",
                    "狼人杀消息通知",
                    NotificationManager.IMPORTANCE_HIGH
                )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.canShowBadge()
            channel.setSound(
                Uri.parse("android.resource://"+AppContextHolder.getAppContext().packageName+"/"+R.raw.push_sound),
                audioAttributes
            )
            // All settings come before creation, because the system fixes a channel's sound and
            // importance once it exists.
            notificationManager.createNotificationChannel(channel)
        }

    }

    class SGPushMessageListener : PushMessageListener {
        /**
         * Both callbacks only delegate: payloads go to PushMessageHandler and tapped links go to
         * PushClickRouter.
         */
        override fun onMessage(context: Context?, i: Int, jsonObject: JSONObject?) {
            PushMessageHandler.onReceive(context, i, jsonObject)
        }

        override fun onNotificationClick(context: Context?, i: Int, rl: String?) {
            PushClickRouter.routeLink(context,i,rl)
        }
    }
}
