/*
 * A stateless singleton function that builds a gift presenter for another user's item, usable
 * anywhere a view-to-presenter lambda is expected.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherGiftModelView
import com.melvabex.imbizcomponent.fragment.gift.presenter.ItemOtherGiftPresenter

/**
 * 其它用户礼物presenter构建策略类
 */
internal object SingleOtherGiftPresenterFactory :
    (ItemOtherGiftModelView) -> ItemOtherGiftPresenter {

    /**
     * Only the view is passed, with no callback, unlike the group creators.
     */
    override fun invoke(view: ItemOtherGiftModelView): ItemOtherGiftPresenter {
        return ItemOtherGiftPresenter(view)
    }

}
