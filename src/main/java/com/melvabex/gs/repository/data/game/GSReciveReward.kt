/*
 * Pairs a ReciveRewards value with an integer position; both are fixed once constructed.
 */
package com.melvabex.gs.repository.data.game

import com.melvabex.gs.repository.source.api.ReciveRewards

data class GSReciveReward(
    val data: ReciveRewards,
    val position: Int
)
