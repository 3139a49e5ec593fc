package com.melvabex.finance.view.manager

import com.melvabex.finance.model.PayResultEntity

/**
 * Order: onPayRequested, then onPaySuccess or onPayFailed, then onOrderStatus once the server
 * confirms.
 */
interface PayCallback {

    /**
     * 支付成功
     */
    fun onPaySuccess()

    /**
     * 支付失败
     *
     * @param errorCode 错误码
     * @param message 错误信息
     */
    fun onPayFailed(errorCode: Int, message: String)

    /**
     * 查询、获取订单状态结果
     *
     * @param resultEntity 订单状态实体
     */
    fun onOrderStatus(resultEntity: PayResultEntity?)

    /**
     * 支付回调调起
     */
    fun onPayRequested()

}
