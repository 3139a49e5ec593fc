package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

/**
 * Pairs the error with the same action's state, so a Failure still shows which request
 * failed. One instance per action.
 */
internal class UserSaveErrorMapper(private val action: GSUserAction.AddAndDeleteBuddyAction) : Function<Throwable, GSUserResult.AddAndDeleteBuddyResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     * @return the transformed object.
     */
    override fun apply(it: Throwable): GSUserResult.AddAndDeleteBuddyResult.Failure = GSUserResult.AddAndDeleteBuddyResult.Failure(it, action.state)
}
