/*
 * Carries a name with integer active and capital values, returned by familyUpgradeInfo.
 */
package com.melvabex.gs.repository.data.family

data class GSFamilyUpgradeInfo(
    val name: String,
    val active: Int,
    val capital: Int
)
