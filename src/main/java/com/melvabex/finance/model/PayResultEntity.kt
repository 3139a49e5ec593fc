package com.melvabex.finance.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * An order's state as SG_FINANCE_ORDER_STATUS answers it: 0 waiting for payment, 1 paid; num is
 * the coins the order adds.
 */
@Keep
class PayResultEntity(@SerializedName("order_state") val orderState: Int, val num: Int)
