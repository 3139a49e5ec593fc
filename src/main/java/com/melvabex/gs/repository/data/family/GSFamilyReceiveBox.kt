package com.melvabex.gs.repository.data.family

/**
 * 领取宝箱 - 开启item
 */
data class GSFamilyReceiveBox(
        val active: Int,
        val capital: Int
)
