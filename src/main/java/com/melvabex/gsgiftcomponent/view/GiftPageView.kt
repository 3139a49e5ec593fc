/*
 * Lays out one page of gift cells in a flow layout. setDataAndViews rebuilds every cell from a
 * selection list, and clicks are reported by position through the select listener. The cellViews
 * and gifts lists are filled together in the same order, so a cell's index maps to its gift. Theme
 * changes are pushed to existing cells and stored for cells built later. updateSelectStatus only
 * flips each cell's selected flag without rebuilding views.
 */
package com.melvabex.gsgiftcomponent.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import app.gift.panel.view.util.GiftCellSize
import com.wellara.queqiao.livewidget.gift.view.GiftCellView
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.melvabex.gs.repository.gift.GiftModels.Gift
import com.melvabex.gsbasecomponent.view.FlowLayout
import com.melvabex.gsgiftcomponent.Theme
import com.melvabex.gsgiftcomponent.model.GiftModel as GiftSelection

/**
 * 显示单个礼包栏查看的View，滑动条的一页。
 */
class GiftPageView(context: Context, attrs: AttributeSet? = null, var type : Int) : FlowLayout(context, attrs) {

    companion object {
        const val ITEMS_PER_ROW = 4

        const val ROWS_PER_PAGE = 2

        const val PADDING_DP = 6.5
    }

    /**
     * 礼物点击回调
     */
    private var selectListener: ((Int, Gift) -> Unit)? = null

    /**
     * Holds cells in insertion order; index i matches gifts[i] and the click index captured for
     * that cell.
     */
    private val cellViews: MutableList<GiftCellView> = mutableListOf()

    private val gifts = mutableListOf<GiftSelection>()

    private var theme: Theme = Theme.IM_LIGHT

    init {
        // Sets horizontal padding only, converted once from dp to pixels at construction.
        DensityUtil.dpToPx(context, PADDING_DP.toFloat()).let {
            setPadding(it, 0, it, 0)
        }
    }

    fun getMtype(): Int {
        return type
    }

    private fun onItemClicked(position: Int) {
        // Looks up the gift by the page-local position captured when the cell was bound; nothing
        // happens when no listener is set.
        selectListener?.invoke(position, gifts[position].giftEntity)
    }

    fun setDataAndViews(giftList: List<GiftSelection>) {
        // Clears the views and both lists first so indices restart at zero and old cells don't
        // linger.
        clearItems()
        gifts.addAll(giftList)
        val itemWidth = GiftCellSize.getCellWidth(context)
        val itemHeight = GiftCellSize.getCellHeight(context)
        giftList.forEachIndexed { index, giftselection ->
            val cellView = GiftCellView.create(this)
            cellView.setTheme(theme)
            cellView.bindData(giftselection.giftEntity, theme == Theme.IM_LIGHT, type)
            cellView.isSelected = giftselection.selected
            // Reuses any layout params the created cell already carries, but always forces the
            // size from GiftCellSize.
            val layoutParams = cellView.layoutParams ?: ViewGroup.LayoutParams(itemWidth, itemHeight)
            layoutParams.width = itemWidth
            layoutParams.height = itemHeight
            addView(cellView, layoutParams)
            cellView.setOnClickListener {
                onItemClicked(index)
            }
            cellViews.add(cellView)
        }
    }

    fun setSelectListener(onSelectListener: (index: Int, Gift) -> Unit){
        this.selectListener = onSelectListener
    }

    fun setTheme(theme: Theme) {
        this.theme = theme
        cellViews.forEach {
            it.setTheme(theme)
        }
    }

    private fun clearItems() {
        removeAllViews()
        cellViews.clear()
        gifts.clear()
    }

    /**
     * Expects giftList in the same order as the last setDataAndViews call; a size mismatch only
     * logs a warning and the loop still runs.
     */
    fun updateSelectStatus(giftList: List<GiftSelection>) {
        if (giftList.size != cellViews.size) {
            Log.w("Gift", "数据不匹配")
        }
        val selectStatusList = giftList.map { it.selected }
        for ((index, cellView) in cellViews.withIndex()) {
            // Assigns only when the flag differs, so unchanged cells are left alone.
            if (cellView.isSelected != selectStatusList[index]) {
                cellView.isSelected = selectStatusList[index]
            }
        }
    }
}
