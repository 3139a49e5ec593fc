/*
 * Result of GameApi.schemeIntent; extends GSGame, with a mutable random defaulting to 0.
 */
package com.melvabex.gs.repository.data.game

data class GSTaskExe(
    val type: Task,
    val scheme: String,
    var random: Long = 0
) : GSGame()
