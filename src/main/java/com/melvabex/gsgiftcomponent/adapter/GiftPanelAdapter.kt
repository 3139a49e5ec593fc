package com.melvabex.gsgiftcomponent.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gsgiftcomponent.Theme
import com.melvabex.gsgiftcomponent.view.GiftCenterView

/**
 * The panel's tabs, one page each: the gift wall (type 0) and the bag (type 1), each a
 * GiftCenterView that loads its wall and reports the gift chosen in it with its type.
 */
class GiftPanelAdapter(
    context: Context,
    theme: Theme,
    giftSelectedListener: (type: Int, giftSelected: GiftModels.Gift) -> Unit
) : PagerAdapter() {

    private val pages = List(2) { type ->
        GiftCenterView(context, type = type).apply {
            setTheme(theme)
            setSelectListener(giftSelectedListener)
        }
    }

    override fun getCount() = pages.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        pages[position].also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Loads the tab's wall again (a bag gift sent leaves one fewer). */
    fun setCurrentType(type: Int) {
        pages[type].getData(type)
    }
}
