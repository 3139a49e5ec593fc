/*
 * Declares the recharge calls: fetching recharge page info and requesting a WeChat order for a
 * level id, each as an Observable.
 */
package com.melvabex.finance.api

import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.finance.model.RspGetRechargeInfoEntity
import com.melvabex.finance.model.WechatOrderModel

interface RechargeApi {

    fun getRechargeInfo(): rx.Observable<RspNvwaDefault<RspGetRechargeInfoEntity>>

    fun getWechatOrderDetail(levelId: Int): rx.Observable<RspNvwaDefault<WechatOrderModel>>
}
