/*
 * Gson-mapped recharge info response: an integer balance plus the recharge levels read from the
 * pay_level field.
 */
package com.melvabex.finance.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class RspGetRechargeInfoEntity(val balance: Int,
                               @SerializedName("pay_level")
                               val payLevel: List<RechargeItemModel>)
