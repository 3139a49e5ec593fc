/*
 * A singleton function object that turns an ItemOtherImgModelView into its presenter, and since it
 * holds no state one instance serves every view.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemOtherImgModelView
import com.melvabex.imbizcomponent.fragment.messagebiz.presenter.img.ItemOtherImgPresenter

/**
 * 其它用户图片presenter构建策略类
 */
internal object SingleOtherImgPresenterFactory :
    (ItemOtherImgModelView) -> ItemOtherImgPresenter {

    /**
     * Returns a fresh presenter on each call and passes only the view.
     */
    override fun invoke(view: ItemOtherImgModelView): ItemOtherImgPresenter {
        return ItemOtherImgPresenter(view)
    }


}
