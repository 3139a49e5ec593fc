/*
 * Builds an EnterEntryHolder around a row view already inflated by a ViewCreator; it keeps no
 * state, so one shared object serves every row.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object EnterEntryHolderFactory : PresenterCreator<KtConstraintLayout, GSGameAdapter.EnterEntryHolder> {
    override fun createPresenter(view: KtConstraintLayout): GSGameAdapter.EnterEntryHolder =
        GSGameAdapter.EnterEntryHolder(view)
}
