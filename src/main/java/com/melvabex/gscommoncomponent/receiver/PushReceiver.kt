/*
 * Receives the broadcast from a tapped push notification and opens a chat. It sends a
 * click-tracking event, parses the "content" extra as a URI and reads target_id,
 * conversation_type, portrait and name from its query. From these it builds ChatComeParams and
 * calls RouteService.openChat, which it gets lazily from Koin.
 */
package com.melvabex.gscommoncomponent.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.melvabex.gsbasecomponent.ui.ActivityStack
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackPushClickSg

import org.koin.java.KoinJavaComponent

class PushReceiver : BroadcastReceiver() {
    /**
     * The Koin lookup is lazy, so RouteService is resolved only on the first openChat call.
     */
    private val jumpService by KoinJavaComponent.inject<RouteService>(RouteService::class.java)

    private fun pushClickTrack() {
        val pushClick = TrackPushClickSg()
        TrackerManager.sendData(pushClick)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        pushClickTrack()
        val uri = Uri.parse(intent?.getStringExtra("content"))
        val targetId = uri.getQueryParameter("target_id")//聊天对象id

        val conversationType = uri.getQueryParameter("conversation_type")
        val portrait = uri.getQueryParameter("portrait")//头像地址
        val name = uri.getQueryParameter("name")//昵称

        // A link without target_id or conversation_type is ignored, as in SGSchemeManage.
        val targetIdLong = targetId?.toLong() ?: return
        val conversationTypeInt = conversationType?.toInt() ?: return
        val params = ChatComeParams(
            targetIdLong,
            conversationTypeInt,
            name.orEmpty(),
            portrait.orEmpty(),
            0
        )
        //跳转到聊天页面
        jumpService.openChat(ActivityStack.getCurrentActivity() ?: context!!, params)
    }
}
