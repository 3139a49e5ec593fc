package com.melvabex.gs.repository.data.family

/**
 * 宝石等级
 */
data class GSFamilyJewel(
    val active: Int,
    val capital: Int,
    val position: Int
)
