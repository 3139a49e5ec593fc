/*
 * Holds the search-room page's state as an immutable value. idle gives the starting state, with no
 * flags set and no room or error message.
 */
package com.melvabex.sggamecomponent.view.search

import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.mvi.MviViewState

/**
 * 搜索房间页状态：查询中、出错（带信息）、请求焦点，或查到的房间
 */
data class GSGameSearchViewState(
    val isLoading: Boolean,
    val isError: Boolean,
    val isFocusRequested: Boolean,
    val data: GSSearchRoom?,
    val errorMessage: String?
) : MviViewState {

    companion object {
        fun idle() = GSGameSearchViewState(false, false, false, null, null)
    }
}
