/*
 * Wraps each KtConstraintLayout it is given in a new SGFamilyDataAdapter.RecommendFamilyPresenter,
 * so the adapter gets a fresh presenter for every view it passes in.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object RecommendFamilyPresenterFactory : PresenterCreator<KtConstraintLayout, SGFamilyDataAdapter.RecommendFamilyPresenter> {
    override fun createPresenter(it: KtConstraintLayout): SGFamilyDataAdapter.RecommendFamilyPresenter =
        SGFamilyDataAdapter.RecommendFamilyPresenter(it)
}
