package com.melvabex.finance.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The WeChat prepay order that SG_FINANCE_PAY creates, as PayManager puts it into a PayReq.
 */
@Keep
class WechatOrderModel(
    val partnerid: String?,
    val prepayid: String?,
    val noncestr: String?,
    val timestamp: Long,
    val sign: String?,
    @SerializedName("order_id") val orderId: String?
) {
    fun isAvailable() = !partnerid.isNullOrEmpty() && !prepayid.isNullOrEmpty() && !noncestr.isNullOrEmpty() &&
            !sign.isNullOrEmpty() && !orderId.isNullOrEmpty()
}
