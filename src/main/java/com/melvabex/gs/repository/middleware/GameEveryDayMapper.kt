package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult.GetGameMatchGroupDayDataResult.Success as GetGameMatchGroupDaySuccess
import io.reactivex.functions.Function

/**
 * Maps the daily game check into a success result stamped with the current time.
 */
internal class GameEveryDayMapper(private val action: GSGameAction.GetGameEveryDayDataAction) : Function<Boolean, GetGameMatchGroupDaySuccess> {
    override fun apply(it: Boolean): GetGameMatchGroupDaySuccess {
        // The timestamp is read when the result is mapped, not when the request was sent, so each
        // result differs.
        return GetGameMatchGroupDaySuccess(it, action.gameId, System.currentTimeMillis())
    }
}
