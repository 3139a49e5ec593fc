package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

/**
 * Built per action so Success also carries that action's state, letting consumers tell which
 * request the Boolean answers.
 */
internal class UserSaveResultMapper(private val action: GSUserAction.AddAndDeleteBuddyAction) : Function<Boolean, GSUserResult.AddAndDeleteBuddyResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     * @return the transformed object.
     */
    override fun apply(it: Boolean): GSUserResult.AddAndDeleteBuddyResult.Success  = GSUserResult.AddAndDeleteBuddyResult.Success(it, action.state)
}
