/*
 * An RxJava Function that wraps each loaded family list into a family info success result. The
 * family id comes from the action captured at construction.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyInfoDataResult.Success as FamilyInfoResult
import io.reactivex.functions.Function

/**
 * Maps the loaded families into the family info result.
 */
internal class FamilyInfoDataMapper(private val action: GSFamilyAction.LoadFamilyInfoDataAction) : Function<ArrayList<GSFamily>, FamilyInfoResult> {
    override fun apply(it: ArrayList<GSFamily>): FamilyInfoResult {
        // The list is passed on as given. Only the family id from the action is added, so the
        // result carries which family was asked for.
        return FamilyInfoResult(it, action.familyId)
    }
}
