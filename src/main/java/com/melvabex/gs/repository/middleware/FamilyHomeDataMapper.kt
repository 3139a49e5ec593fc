/*
 * An RxJava Function that turns each loaded list of families into a family home success result.
 * The page number comes from the load action given at construction.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.LoadFamilyHomeDataResult.Success as FamilyHomeResult
import io.reactivex.functions.Function

/**
 * Maps the loaded families into the family home result.
 */
internal class FamilyHomeDataMapper(private val action: GSFamilyAction.LoadFamilyHomeDataAction) : Function<ArrayList<GSFamily>, FamilyHomeResult> {
    override fun apply(it: ArrayList<GSFamily>): FamilyHomeResult {
        // The page is read from the action, not from the response, so the result always reports
        // the page that was requested.
        return FamilyHomeResult(it, action.page)
    }
}
