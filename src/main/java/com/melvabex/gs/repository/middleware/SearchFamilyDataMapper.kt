/*
 * An RxJava Function that wraps each list of found families into a search success result. It
 * copies the keyword and page from the search action captured at construction.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult.SearchFamilyDataResult.Success as SearchFamilyResult
import io.reactivex.functions.Function

/**
 * Maps the found families into the search family result.
 */
internal class SearchFamilyDataMapper(private val action: GSFamilyAction.SearchFamilyDataAction): Function<ArrayList<GSFamily>, SearchFamilyResult> {
    override fun apply(it: ArrayList<GSFamily>): SearchFamilyResult {
        // The keyword and page both come from the action, so the result echoes the query behind it
        // even when the list is empty.
        return SearchFamilyResult(it, action.keyword, action.page)
    }
}
