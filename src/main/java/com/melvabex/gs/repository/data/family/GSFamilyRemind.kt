package com.melvabex.gs.repository.data.family

/**
 * 荣誉等级————分配提醒-家族
 */
data class GSFamilyRemind(val state: Int, val title: String, val sub_title: String, val level: Level)
