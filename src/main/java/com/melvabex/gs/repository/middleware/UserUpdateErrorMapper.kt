package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

/**
 * Pairs the error with the action's state, so a Failure still shows which request failed.
 * One instance per action.
 */
internal class UserUpdateErrorMapper(private val action: GSUserAction.BlackListBuddyAction) : Function<Throwable, GSUserResult.BlackListBuddyResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     */
    override fun apply(it: Throwable): GSUserResult.BlackListBuddyResult.Failure = GSUserResult.BlackListBuddyResult.Failure(it, action.state)
}
