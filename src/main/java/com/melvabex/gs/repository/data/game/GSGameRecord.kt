/*
 * Win and total counts plus a separately supplied percentage string and visibility code.
 */
package com.melvabex.gs.repository.data.game

data class GSGameRecord(
    val winNum: Long,
    val totalNum: Long,
    val winPercentText: String,
    val visibility: Int
)
