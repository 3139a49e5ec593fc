/*
 * Fetches leaderboard data from GSRankApi and returns it as a JSON string for a web page.
 * getLeaderBoard parses the action's params into a rank-list request and passes its game type,
 * cycle type, cursor and count to getRankGameExpList. It then wraps the result in a
 * GSWebBaseResponse tagged SetRankData. Failures from the API call or the mapping do not reach the
 * subscriber. Instead they become a BaseModel holding an error code and message, which is wrapped
 * and serialised the same way.
 */
package com.melvabex.gs.repository.web.source.remote

import com.google.gson.Gson
import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.middleware.action.GSWebAction
import com.melvabex.gs.repository.source.api.GSRankApi
import com.melvabex.gs.repository.source.api.GSWebAPIModel
import com.melvabex.gs.repository.web.source.WebDataSource
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.gscommoncomponent.user.GSUserManager
import io.reactivex.Single

class RemoteWebDataSource(
    private val userSdk : GSUserManager,
    private val gson : Gson,
    private val webApi: GSRankApi
) : WebDataSource {

    override fun getWebUrl(action: GSWebAction.GetWebUrlAction): Single<String> {
        TODO("Not yet implemented")
    }

    override fun getLeaderBoard(action: GSWebAction.GetLeaderBoardAction): Single<String> {
        // This parse runs when the method is called, outside the Single, so malformed params throw
        // to the caller rather than reaching onErrorReturn.
        val body = gson.fromJson(action.params, GSWebAPIModel.GSRankListRequest::class.java)
        return webApi.getRankGameExpList(body.game_type, body.cycle_type,body.cursor,body.count)
                .map {
                    // The success and error paths use the same SetRankData tag, so the page gets
                    // one response shape either way.
                    val response = GSWebAPIModel.GSWebBaseResponse("SetRankData", it)
                    gson.toJson(response)
                }
                .onErrorReturn {
                    val model = BaseModel()
                    // A GSRuntimeException keeps its own code and message, and any other error
                    // gets -1 with a fixed message.
                    if (it is GSRuntimeException) {
                        model.dm_error = it.error.errorCode
                        model.error_msg = it.error.errorMessage
                    } else {
                        model.dm_error = -1
                        model.error_msg = "接口处理异常"
                    }
                    val response = GSWebAPIModel.GSWebBaseResponse("SetRankData", model)
                    gson.toJson(response)
                }
    }
}
