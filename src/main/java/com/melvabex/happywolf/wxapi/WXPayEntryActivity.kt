/*
 * Receives the WeChat SDK's callbacks. The API is built from the WX_APP_ID manifest meta-data and
 * given each incoming intent, and onResp forwards pay responses to PayManager before closing the
 * screen.
 */
package com.melvabex.happywolf.wxapi

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.melvabex.finance.view.manager.PayManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The WeChat SDK's pay callback: a pay response goes to PayManager, which then asks the server for
 * the order's state.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var wxApi: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appId = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString("WX_APP_ID")
        wxApi = WXAPIFactory.createWXAPI(this, appId, true)
        wxApi?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent matches the one being handled when the activity
        // is reused.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is PayResp) PayManager.getInstance().onPayResult(resp)
        // Finishes after every response, whether or not it is a pay response.
        finish()
    }
}
