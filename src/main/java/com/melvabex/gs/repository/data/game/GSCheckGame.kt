/*
 * Immutable record of a room ID, schema text, status flag, and type and mode codes.
 */
package com.melvabex.gs.repository.data.game

data class GSCheckGame(
    val roomID: Long,
    val schema: String,
    val gameStatus: Boolean,
    val game_type: Int,
    val game_mode: Int
) {
}
