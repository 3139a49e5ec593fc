package com.melvabex.gs.repository.data.family

/**
 * Carries one disturb flag that is false unless set explicitly.
 */
data class FamilyChatDisturb(val isDisturb: Boolean = false)
