/*
 * Turns a received push JSON into a user-facing notification. onReceive drops null payloads,
 * parses the JSON into an SGPushMsgEntity on the io scheduler and hands it to handlerMsg on the
 * main thread. A notification is shown only for "im_notify" pushes while the app is in the
 * background. Tapping it sends an explicit broadcast to PushReceiver with the link in a "content"
 * extra. notificationSeq is shared state that supplies both notification ids and PendingIntent
 * request codes.
 */
package com.melvabex.gscommoncomponent.push

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat

import com.quavatro.ingkee.autotrack.monitor.utils.ActivityHelper
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.receiver.PushReceiver

import org.json.JSONObject

import java.util.concurrent.atomic.AtomicInteger

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

object PushMessageHandler {

    /**
     * Each shown push takes two values from this counter, one as the notification id and one in
     * createIntent as the request code; with a seed of 1000 the first push gets id 1001 and
     * request code 1002.
     */
    private val notificationSeq = AtomicInteger((System.currentTimeMillis() / 1000).toInt())

    fun onReceive(context: Context?, channelType: Int, json: JSONObject?) {
        Log.d("sg_push", "channelType:$channelType---onReceive:$json")

        // subscribeOn places the filter and the JSON parsing on the io scheduler, and observeOn
        // moves EntityConsumer to the main thread; a parsing exception reaches ErrorLogger instead
        // of crashing.
        Observable
            .just(json)
            .filter(PushMsgNonNullFilter)
            .map(JsonToEntityMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            //两个实现方法
            .subscribe(EntityConsumer, ErrorLogger)
    }

    private fun parseMsg(json: JSONObject): SGPushMsgEntity {
        //解析
        val entity = SGPushMsgEntity()
        // Only title and body come from the nested "alert" object; every other field is read from
        // the top level.
        val alert = json.optJSONObject("alert")
        entity.body = alert.optString("body")
        entity.title = alert.optString("title")

        // The JSON key "busi_type" fills push_buz_type, which is what handlerMsg switches on;
        // org.json's optString yields an empty string and optLong yields 0 for missing keys.
        entity.push_buz_type = json.optString("busi_type")
        entity.taskid = json.optString("taskid")
        entity.timestamp = json.optLong("timestamp")
        entity.link = json.optString("link")
        entity.type = json.optString("type")
        Log.d("sg_push", "parseMsg:$entity")
        return entity
    }

    /**
     * For "im_notify" while the app is in the foreground, nothing is shown and nothing is logged.
     */
    private fun handlerMsg(entity: SGPushMsgEntity) {
        when (entity.push_buz_type) {
            "im_notify" ->
                //处理im消息（业务端自定义）
                if (ActivityHelper.getInstance().isBackground) {
                    //展示自定义通知
                    showPushNotification(entity)
                }
            else ->
                //未知的推送类型
                Logger.e("sg_push", "unKnow push_buz_type")
        }
    }

    /**
     * 自定义notification
     */
    private fun showPushNotification(entity: SGPushMsgEntity?) {
        // A sequence seeded with seconds since epoch, so each push gets its own id.
        val NOTIFICATION_ID: Int = notificationSeq.incrementAndGet()
        // The link is parsed into a Uri here, and createIntent turns it back into a string for the
        // broadcast extra.
        val pendingIntent = createIntent(Uri.parse(entity?.link))
        val mNotificationManager: NotificationManager? = AppContextHolder.getNotificationManager()
        val builder = NotificationCompat.Builder(AppContextHolder.getAppContext(), "sg_channel_id").setContentTitle(entity?.title).setContentText(entity?.body)
        // setAutoCancel removes the notification once tapped, and the content intent fires the
        // PushReceiver broadcast.
        builder.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.small_ic_launcher).setLargeIcon(BitmapFactory.decodeResource(AppContextHolder.getResources(), R.drawable.ic_launcher)).setAutoCancel(true).setContentIntent(pendingIntent)
        // 将音频文件转换成uri
        val ringUri = Uri.parse(
            "android.resource://"
                    + AppContextHolder.getAppContext().packageName + "/"
                    + R.raw.push_sound
        )
        builder.setSound(ringUri)
        val notification: Notification = builder.build()
        // Without a notification manager the built notification is discarded.
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Every notification gets its own request code, so FLAG_CANCEL_CURRENT leaves the
     * PendingIntent of an earlier notification still on screen intact.
     */
    private fun createIntent(uri: Uri?): PendingIntent {
        /* 定义一个PendingIntent对象，当用户点击通知时,系统会调用这个对象 */
        val notificationBundle = Bundle()
        // setClass makes the intent explicit, so only PushReceiver receives the broadcast.
        val notificationIntent = Intent()
        //将用户传入的intent相关参数保存到bundle
        notificationBundle.putString("content", uri.toString())
        notificationIntent.putExtras(notificationBundle)
        //定义广播的接收者
        notificationIntent.setClass(AppContextHolder.getAppContext(), PushReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            AppContextHolder.getAppContext(),
            notificationSeq.incrementAndGet(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT
        )
        return pendingIntent
    }


    /**
     * 过滤空消息
     */
    object PushMsgNonNullFilter : Func1<JSONObject?, Boolean> {
        fun isNonNull(json: JSONObject?): Boolean {
            return json != null
        }

        override fun call(json: JSONObject?): Boolean {
            return isNonNull(json)
        }
    }

    object JsonToEntityMapper : Func1<JSONObject?, SGPushMsgEntity> {
        override fun call(json: JSONObject?): SGPushMsgEntity {
            // The non-null assertion depends on PushMsgNonNullFilter running earlier in the same
            // chain.
            return parseMsg(json!!)
        }
    }

    object EntityConsumer : Action1<SGPushMsgEntity> {
        override fun call(entity: SGPushMsgEntity) {
            handlerMsg(entity)
        }
    }

    object ErrorLogger : Action1<Throwable> {
        override fun call(e: Throwable) {
            // Only the message is logged, so the stack trace is lost, and the message itself may
            // be null.
            Logger.e("sg_push", e.message)
        }
    }


}
