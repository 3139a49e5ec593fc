/*
 * Immutable record of a uid, its sid and a boolean state flag.
 */
package com.melvabex.gs.repository.data.game

data class GSGameCheckEnter(
    val uid: Long,
    val sid: String,
    val userState: Boolean
)
