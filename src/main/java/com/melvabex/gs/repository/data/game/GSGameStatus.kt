/*
 * Four integer status codes plus a ban status that defaults to 0 when omitted.
 */
package com.melvabex.gs.repository.data.game

data class GSGameStatus(
    val firstStatus: Int,
    val secondStatus: Int,
    val thirdStatus: Int,
    val fourthStatus: Int,
    val banStatus: Int = 0
)
