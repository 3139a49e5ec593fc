package com.melvabex.finance.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One recharge level of SG_FINANCE_PAYPAGE: coinNum coins for money (in fen).
 */
@Keep
class RechargeItemModel(
    @SerializedName("level_id") val levelId: Int,
    @SerializedName("coin_num") val coinNum: Int,
    val money: Int,
    @SerializedName("image_url") val imageUrl: String?
)
