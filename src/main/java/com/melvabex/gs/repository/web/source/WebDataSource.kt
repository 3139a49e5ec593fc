/*
 * Lists the requests every web source handles, with each one answered by a Single that emits a
 * string.
 */
package com.melvabex.gs.repository.web.source

import com.melvabex.gs.repository.middleware.action.GSWebAction
import io.reactivex.Single

interface WebDataSource {
    fun getLeaderBoard(action: GSWebAction.GetLeaderBoardAction): Single<String>
    fun getWebUrl(action: GSWebAction.GetWebUrlAction): Single<String>
}
