/*
 * Holds a total score count that Gson reads from the scores_total JSON field.
 */
package com.melvabex.gsgiftcomponent.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class FinanceRspEntity(
    @SerializedName("scores_total") val totalScores: Long
)
