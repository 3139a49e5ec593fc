package com.melvabex.gs.repository.data.family

/**
 * Groups a flag, result code, tip text, audit value and position.
 */
data class FamilyApplyManager(
    val boolean: Boolean,
    val code: Int,
    val tip: String,
    val audit: Int,
    val position: Int
)
