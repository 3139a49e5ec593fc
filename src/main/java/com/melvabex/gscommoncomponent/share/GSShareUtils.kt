/*
 * Shares a web page link to WeChat or QQ, chosen by an integer target code. WeChat requests are
 * built in share, then handed to sendRequest, which re-registers the SDK client from the app's
 * WX_APP_ID manifest metadata and stops if WeChat is unavailable. QQ shares go through
 * QqSdkManager with a listener whose only active callback passes the error text to the
 * router-resolved game service. The WeChat client is kept in shared object state and is replaced
 * on every send.
 */
package com.melvabex.gscommoncomponent.share

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.obronix.common.user.qq.QqSdkManager
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.umeng.analytics.MobclickAgent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.SGGameService

object GSShareUtils {

    /**
     * Resolved through ARouter only when first used, which happens only in ShareListener.onError.
     */
    private val gameService: SGGameService by lazy {
        ARouter.getInstance()
            .navigation(SGGameService::class.java)
    }

    private var wxApi: IWXAPI? = null

    /**
     * Returns true when sharing must stop: after registration the client is either null or reports
     * WeChat as not installed, and each case shows its own toast.
     */
    private fun checkWxInstalled(): Boolean {
        registerWxApi()
        if(wxApi == null) {
            ToastUtil.show("您未安装微信")
            return true
        }
        if(wxApi?.isWXAppInstalled != true) {
            ToastUtil.show("您还没有安装微信")
            return true
        }
        return false
    }

    /**
     * Target 1 sends to a WeChat chat with scene 0 and the open id, target 2 to the WeChat
     * timeline with scene 1, and target 4 to QQ; any other value, including 3, only shows a toast.
     * The byte thumbnail is used only for WeChat and the thumbnail URL only for QQ.
     */
    fun share(activity: Activity, target: Int, url: String, title: String, desc: String,
               open_id: String, thumbnailUrl: String, thumbnailBitmap: ByteArray) {
        when (target) {
            1 -> {
                val wxMedia = WXWebpageObject()
                wxMedia.webpageUrl = url
                val message = WXMediaMessage(wxMedia)
                message.title = title
                message.description = desc
                message.thumbData = thumbnailBitmap
                val req = SendMessageToWX.Req()
                req.message = message
                req.scene = 0
                req.userOpenId =  open_id
                req.transaction = "webpage"
                sendRequest(req)
            }
            2 -> {
                val wxMedia = WXWebpageObject()
                wxMedia.webpageUrl = url
                val message = WXMediaMessage(wxMedia)
                message.title = title
                message.description = desc
                message.thumbData = thumbnailBitmap
                val req = SendMessageToWX.Req()
                req.message = message
                req.scene = 1
                req.transaction = "webpage"
                sendRequest(req)
            }
            4 -> {
                //构造Bundle
                val bundle = Bundle()
                bundle.putString("targetUrl", url)
                //分享的标题
                bundle.putString("title", title)
                //分享的图片URL
                bundle.putString("imageUrl", thumbnailUrl)
                //分享的消息摘要
                bundle.putString("summary", desc)
                bundle.putString("site", "太空狼人杀")
                QqSdkManager.getInstance().share(activity,bundle, ShareListener())
            }
            else -> ToastUtil.show("暂不支持该类型的分享")
        }
    }

    private fun sendRequest(req: SendMessageToWX.Req) {
        // Registration happens inside this check on every send, so a fresh client exists before
        // sendReq. Exceptions thrown while sending are printed and reported to Umeng analytics
        // instead of being thrown.
        if(checkWxInstalled()) return
        try {
            wxApi?.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
            MobclickAgent.reportError(AppContextHolder.getAppContext(), e)
        }
    }

    private fun registerWxApi() {
        try {
            val packageManager = AppContextHolder.getAppContext().packageManager
            val appInfo = packageManager.getApplicationInfo(
                AppContextHolder.getAppContext().packageName,
                PackageManager.GET_META_DATA
            )
            val wxAppId = appInfo.metaData.getString("WX_APP_ID")
            wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getAppContext(), wxAppId, true)
            wxApi?.registerApp(wxAppId)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    class ShareListener : IUiListener {
        override fun onComplete(response: Any?) {

        }

        override fun onCancel() {
        }

        override fun onError(error: UiError?) {
            gameService.onShareError(error.toString())
        }
    }
}
