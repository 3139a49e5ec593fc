/*
 * Data class with a single type code, extending GSGame.
 */
package com.melvabex.gs.repository.data.game

data class GSCreateGamePush(val type: Int) : GSGame()
