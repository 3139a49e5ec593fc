/*
 * Routes web requests to one of two WebDataSource instances: URL lookups go to the local source
 * and leaderboard requests to the remote one. Each method returns that source's Single unchanged.
 */
package com.melvabex.gs.repository.web.source

import com.melvabex.gs.repository.middleware.action.GSWebAction
import com.melvabex.gscommoncomponent.user.GSUserManager
import io.reactivex.Single

open class WebDataRepository(
    private val userSdk : GSUserManager,
    private val local: WebDataSource,
    private val remote: WebDataSource
) : WebDataSource {
    override fun getWebUrl(action: GSWebAction.GetWebUrlAction): Single<String> {
        return local.getWebUrl(action)
    }

    override fun getLeaderBoard(action: GSWebAction.GetLeaderBoardAction): Single<String> {
        return remote.getLeaderBoard(action)
    }
}
