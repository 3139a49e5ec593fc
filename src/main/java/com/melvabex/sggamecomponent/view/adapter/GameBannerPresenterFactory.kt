/*
 * Builds a GameBannerPresenter around a banner view already inflated by a ViewCreator; being
 * stateless, one shared object serves every banner row.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gsbasecomponent.adapter.creator.PresenterCreator
import com.melvabex.gsbasecomponent.multyAdapter.kt.KtConstraintLayout

internal object GameBannerPresenterFactory : PresenterCreator<KtConstraintLayout, GSGameAdapter.GameBannerPresenter> {
    override fun createPresenter(view: KtConstraintLayout): GSGameAdapter.GameBannerPresenter =
        GSGameAdapter.GameBannerPresenter(view)
}
