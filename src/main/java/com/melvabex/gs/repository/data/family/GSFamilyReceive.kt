package com.melvabex.gs.repository.data.family

/**
 * 领取宝箱 - 普通项
 */
data class GSFamilyReceive(
    val active: Int,
    val capital: Int,
    val position: Int
)
