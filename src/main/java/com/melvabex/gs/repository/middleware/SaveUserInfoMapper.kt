package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import io.reactivex.functions.Function

/**
 * Copies the action's tip into Success with the Boolean result, so one instance must be built per
 * action.
 */
internal class SaveUserInfoMapper(private val action: GSUserAction.SaveUserInfoAction) : Function<Boolean, GSUserResult.SaveUserInfoResult> {
    /**
     * Transform one object into another.
     *
     * @param it the object to transform.
     * @return the transformed object.
     */
    override fun apply(it: Boolean): GSUserResult.SaveUserInfoResult.Success  = GSUserResult.SaveUserInfoResult.Success(it, action.tip)
}
