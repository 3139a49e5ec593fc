/*
 * Maps a loaded page record into GetPageRecordResult.Success and adds the isFirst flag of the
 * action the mapper was built with, so each instance serves a single request.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

internal class PageRecordMapper(private val action: GSUserAction.GetPageRecordAction) : Function<GSUser.PageRecord, GSUserResult.GetPageRecordResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     */
    override fun apply(it: GSUser.PageRecord): GSUserResult.GetPageRecordResult.Success = GSUserResult.GetPageRecordResult.Success(it, action.isFirst)
}
