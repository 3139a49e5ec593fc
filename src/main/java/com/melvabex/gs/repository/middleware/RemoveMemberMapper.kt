package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.RemoveMemberResult.Success as RemoveMemberResult
import io.reactivex.functions.Function

/**
 * Maps the outcome of removing a member into the remove member result.
 */
internal class RemoveMemberMapper(private val action: GSFamilyAction.RemoveMemberAction) : Function<Boolean, RemoveMemberResult> {
    /**
     * The boolean passes through unchanged, and the action's member id shows which member the
     * outcome belongs to.
     */
    override fun apply(it: Boolean): RemoveMemberResult {
        return RemoveMemberResult(it, action.uid)
    }

}
