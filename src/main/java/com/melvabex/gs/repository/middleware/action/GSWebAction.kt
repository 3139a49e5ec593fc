/*
 * Defines the web actions as MviAction values; a `when` over the sealed GSWebAction can cover both
 * cases without an else branch.
 */
package com.melvabex.gs.repository.middleware.action

import com.melvabex.gs.repository.mvi.MviAction

sealed class GSWebAction : MviAction {
    data class GetWebUrlAction(val url: String, val loadType: Int) : GSWebAction()

    data class GetLeaderBoardAction(val params: String) : GSWebAction()
}
