/*
 * Implements RechargeApi with two requests sent through HttpWorkerWrapper: a GET for recharge info
 * and a POST that creates a WeChat order. Each request is a private parameter class whose
 * UrlConfig annotation names the URL key and NvwaURLBuilder. Responses are parsed into
 * RspNvwaDefault wrappers around the given model class.
 */
package com.melvabex.finance.api

import com.obronix.common.network.api.HttpWorkerWrapper
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.finance.model.RspGetRechargeInfoEntity
import com.melvabex.finance.model.WechatOrderModel

import app.network.http.request.annotation.ParamAnnotations

class ReChargeApiImpl : RechargeApi {

    @ParamAnnotations.UrlConfig(urlKey = "SG_FINANCE_PAYPAGE", builder = NvwaURLBuilder::class)
    private class RqRechargeInfoParams : NvwaParamEntity() {
    }

    @ParamAnnotations.UrlConfig(urlKey = "SG_FINANCE_PAY", builder = NvwaURLBuilder::class)
    private class RqGetOrderParams(val level_id: Int, val manner: String) : NvwaParamEntity()

    override fun getRechargeInfo(): rx.Observable<RspNvwaDefault<RspGetRechargeInfoEntity>> {
        // last argument is CacheType.NO_CACHE
        return HttpWorkerWrapper.get(RqRechargeInfoParams(), RspNvwaDefault(RspGetRechargeInfoEntity::class.java), null, 0.toByte())
    }

    /**
     * The payment manner is always sent as "weixin", so this call only ever requests WeChat
     * orders.
     */
    override fun getWechatOrderDetail(levelId: Int): rx.Observable<RspNvwaDefault<WechatOrderModel>> {
        // last argument is CacheType.NO_CACHE
        return HttpWorkerWrapper.post(RqGetOrderParams(levelId, "weixin"), RspNvwaDefault(WechatOrderModel::class.java), null, 0.toByte())
    }
}
