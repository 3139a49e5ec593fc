/*
 * Builds an EnterTitleHolder around a row view already inflated by a ViewCreator; being stateless,
 * one shared object serves every title row.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object EnterTitleHolderFactory : PresenterCreator<KtConstraintLayout, GSGameAdapter.EnterTitleHolder> {
    override fun createPresenter(view: KtConstraintLayout): GSGameAdapter.EnterTitleHolder =
        GSGameAdapter.EnterTitleHolder(view)
}
