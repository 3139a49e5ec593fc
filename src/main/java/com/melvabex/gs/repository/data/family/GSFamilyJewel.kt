package com.melvabex.gs.repository.data.family

/**
 * 宝石等级
 */
data class GSFamilyJewel(
    val active: Int,
    val capital: Int,
    val position: Int,
    /** what was drawn from the box, and the scheme that shows it */
    val random: String = "",
    val scheme: String = ""
)
