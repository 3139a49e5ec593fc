/*
 * Stateless view creator that builds an ItemOtherImgModelView through its inflate method, using
 * the supplied container; one shared object instance handles all calls.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.ViewGroup
import com.melvabex.gsbasecomponent.adapter.creator.ViewCreator
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.img.ItemOtherImgModelView

object OtherImgViewFactory : ViewCreator<ItemOtherImgModelView> {
    override fun createView(container: ViewGroup): ItemOtherImgModelView =
            ItemOtherImgModelView.inflate(container)
}
