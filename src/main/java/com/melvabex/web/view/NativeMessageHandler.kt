/*
 * Answers every web-to-native message by replying to the JS callback with a fixed acknowledgement
 * string, ignoring the data sent.
 */
package com.melvabex.web.view

import com.melvabex.web.inke.Bridge
import com.melvabex.web.inke.WebViewBridge as WVJBWebViewClient

/**
 * 处理web 调用原生的时间汇总处理类
 * */
object NativeMessageHandler : WVJBWebViewClient.MessageHandler {
    override fun handle(data: Any?, callback: Bridge.JsResponseCallback?) {
        callback?.onResponse("Native Received From Js!")
    }
}
