/*
 * Pairs an order with a weakly held PayCallback, so PayManager's pending task does not keep the
 * caller from being collected.
 */
package com.melvabex.finance.view.manager

import com.melvabex.finance.model.WechatOrderModel
import java.lang.ref.WeakReference

/**
 * 支付任务
 *
 * @param modelWx  微信支付订单实体
 * @param callback 支付结果回调
 */
class PayTask(modelWx: WechatOrderModel, callback: PayCallback) {
    val orderModel: WechatOrderModel = modelWx
    val callbackRef: WeakReference<PayCallback> = WeakReference(callback)

}
