package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyInfoDataResult as FamilyInfoState
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyInfoDataResult.Failure as FamilyInfoErrorResult
import io.reactivex.functions.Function

/**
 * Replaces any failure while loading family info with a generic network error result.
 */
internal object FamilyInfoErrorMapper : Function<Throwable, FamilyInfoState> {
    /**
     * The narrower return type is allowed because FamilyInfoErrorResult is a FamilyInfoState.
     */
    override fun apply(it: Throwable): FamilyInfoErrorResult {
        // The incoming throwable is dropped, so every failure yields the same fixed message.
        return FamilyInfoErrorResult(RuntimeException("网络开小差~"))
    }
}
