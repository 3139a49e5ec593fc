/*
 * Maps an optional integer code to GameMatchMode: 10 is YOUNG, 20 is GROWN, and anything else,
 * including null, is NONE.
 */
package com.melvabex.gs.repository.data.user

object MatchModeMapper {

    fun toMatchMode(value: Int?): GameMatchMode {
        return when (value) {
            null -> GameMatchMode.NONE
            0 -> GameMatchMode.NONE
            10 -> GameMatchMode.YOUNG
            20 -> GameMatchMode.GROWN
            else -> GameMatchMode.NONE
        }
    }

}
