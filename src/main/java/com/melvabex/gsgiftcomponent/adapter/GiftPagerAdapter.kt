/*
 * Splits a flat gift list into ViewPager pages of eight and keeps a single selected gift across
 * all pages. setData rebuilds the pages, marks the first gift selected and reports it.
 * instantiateItem reuses a cached GiftPageView per position and routes its taps to
 * onGiftItemSelect, which moves the selection, refreshes cached views and calls the listener.
 */
package com.melvabex.gsgiftcomponent.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gsgiftcomponent.Theme
import com.melvabex.gsgiftcomponent.model.GiftModel
import com.melvabex.gsgiftcomponent.view.GiftPageView
import kotlin.math.min

internal class GiftPagerAdapter(
    private var theme: Theme,
    private var giftSelectedListener: (type: Int, giftSelected: GiftModels.Gift) -> Unit,
    private var type: Int
) : PagerAdapter() {

    // 外层是页，内层是礼物列表
    private var pageDataList: MutableList<List<GiftModel>> = mutableListOf()

    /**
     * Views are cached by position and never dropped, so destroyItem only detaches a view and
     * instantiateItem reattaches the same instance.
     */
    private val views = mutableListOf<GiftPageView>()

    override fun getCount() = pageDataList.size

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        com.quavatro.ingkee.logger.Logger.d("lxx", "destroyItem, position = $position")
        if (obj is GiftPageView) {
            container.removeView(obj)
        } else {
            super.destroyItem(container, position, obj)
        }
    }


    override fun getItemPosition(`object`: Any): Int {
        // Pages whose getMtype() is 1 report POSITION_NONE, so notifyDataSetChanged makes the
        // pager rebuild them; other pages keep their views.
        return if ((`object` as GiftPageView).getMtype() == 1) POSITION_NONE else POSITION_UNCHANGED
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Only one view is appended here, so this relies on position being at most views.size.
        if (position !in views.indices) {
            views.add(
                GiftPageView(container.context,
                    type = type))
        }
        views[position].also {
            it.setTheme(theme)
            it.setDataAndViews(pageDataList[position])
            it.setSelectListener { indexInPage, entity ->
                onGiftItemSelect(type, position, indexInPage, entity)
            }
            container.addView(it)
        }
        com.quavatro.ingkee.logger.Logger.d("lxx", "instantiateItem, position = $position")
        return views[position]
    }

    fun setData(dataList: List<GiftModels.Gift>) {
        pageDataList.clear()
        if (dataList.isEmpty()) {
            notifyDataSetChanged()
            return
        }

        val selectionList = dataList.mapIndexed { index, entity ->
            GiftModel(entity, index == 0)
        }
        // 8 gifts per page
        for (start in 0 until selectionList.size step 8) {
            // With 19 gifts the pages cover indices 0–7, 8–15 and 16–18.
            pageDataList.add(selectionList.subList(start, min(selectionList.size,
                start + 8)))
        }
        // The first gift of the new list starts selected and is reported at once.
        giftSelectedListener(type, dataList[0])
        notifyDataSetChanged()
    }

    fun updateTheme(theme: Theme) {
        this.theme = theme
        views.forEach {
            it.setTheme(theme)
        }
    }

    private fun onGiftItemSelect(type: Int, pageIndex: Int, indexInPage: Int, entity: GiftModels.Gift) {
        refreshDataAndUi(pageIndex, indexInPage)
        giftSelectedListener(type, entity)
    }

    private fun refreshDataAndUi(pageIndex: Int, indexInPage: Int) {
        pageDataList.forEachIndexed { p, page ->
            page.forEachIndexed { e, entity -> entity.selected = p == pageIndex && e == indexInPage }
        }
        // Only cached views are refreshed; other pages pick up the state when instantiated.
        views.forEachIndexed { index, view -> pageDataList.getOrNull(index)?.let { view.updateSelectStatus(it) } }
    }

}
