/*
 * Wraps a GamePlaying value; @Keep stops shrinking from removing it.
 */
package com.melvabex.gs.repository.source.api

import androidx.annotation.Keep

@Keep
data class GamePlayerStatusContents(
    val playing:GamePlaying
)
