/*
 * Holds a uid, sid, nullable balance, state flag and GSGame list; the charm level, user level and
 * task fields are var, so they can be reassigned after construction.
 */
package com.melvabex.gs.repository.data.game

import com.melvabex.gs.repository.data.user.GSUser

data class GSGameEnter(
    val uid: Long,
    val sid: String,
    val balance: Float?,
    val userState: Boolean,
    val enterList: List<GSGame>,
    var charmLevel: GSUser.CharmLevel?,
    var userLevel: GSUser.UserLevel?,
    var userTask: GSGame.UserTask?,
    val banner: GSGame.GameBanner?
)
