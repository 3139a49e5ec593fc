/*
 * Immutable record pairing a room's ID and name with a uid, sid, and type and model codes.
 */
package com.melvabex.gs.repository.data.game

data class GSCreateGameRoom(
    val roomID: Long,
    val uid: Long,
    val sid: String,
    val roomName: String,
    val gameType: Int ,
    val gameModel: Int
) {
}
