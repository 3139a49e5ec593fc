package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

/**
 * Built per action so Success also carries that action's state, letting consumers tell which
 * request the Boolean answers.
 */
internal class UserUpdateResultMapper(private val action: GSUserAction.BlackListBuddyAction) : Function<Boolean, GSUserResult.BlackListBuddyResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     * @return the transformed object.
     */
    override fun apply(it: Boolean): GSUserResult.BlackListBuddyResult.Success = GSUserResult.BlackListBuddyResult.Success(it, action.state)
}
