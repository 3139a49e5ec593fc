/*
 * Wraps each KtConstraintLayout it is given in a new SGFamilyDataAdapter.FooterPresenter, so the
 * adapter gets a fresh presenter per view it passes in.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object FooterPresenterFactory : PresenterCreator<KtConstraintLayout, SGFamilyDataAdapter.FooterPresenter> {
    override fun createPresenter(it: KtConstraintLayout): SGFamilyDataAdapter.FooterPresenter =
        SGFamilyDataAdapter.FooterPresenter(it)
}
