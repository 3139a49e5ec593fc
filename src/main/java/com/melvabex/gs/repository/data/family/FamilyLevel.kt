package com.melvabex.gs.repository.data.family

/**
 * 荣誉等级-家族项
 */
data class FamilyLevel(
        val isChangeTab: Boolean = false,
        val data: Level,
        val position: Int
)
