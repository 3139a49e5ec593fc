/*
 * Stateless view creator that delegates to ItemOtherGiftModelView.inflate with the given
 * container; as an object, one instance serves every list that uses it.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.gift.ItemOtherGiftModelView

object OtherGiftViewFactory : ViewCreator<ItemOtherGiftModelView> {

    override fun createView(container: ViewGroup): ItemOtherGiftModelView =
            ItemOtherGiftModelView.inflate(container)
}
