package com.melvabex.gs.repository.data.family

/**
 * Pairs an integer code with a tip string, and equality compares both.
 */
data class FamilyError(val code: Int, val tip: String)
