/*
 * Builds a HeaderHolder around a header view already inflated by a ViewCreator; one stateless
 * shared object serves every header.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object HeaderHolderFactory : PresenterCreator<KtConstraintLayout, GSGameAdapter.HeaderHolder> {
    override fun createPresenter(view: KtConstraintLayout): GSGameAdapter.HeaderHolder = GSGameAdapter.HeaderHolder(
        view
    )
}
