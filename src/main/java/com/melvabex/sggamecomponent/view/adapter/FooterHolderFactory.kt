/*
 * Builds a FooterHolder around a footer view already inflated by a ViewCreator; one stateless
 * shared object serves every footer.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object FooterHolderFactory : PresenterCreator<KtConstraintLayout, GSGameAdapter.FooterHolder> {
    override fun createPresenter(view: KtConstraintLayout): GSGameAdapter.FooterHolder = GSGameAdapter.FooterHolder(view)
}
