/*
 * Builds one row per recharge level in a vertical list and keeps at most one row selected. setData
 * removes every old row before adding the new ones, and a row's click reads the listener at tap
 * time, so a listener set after setData still receives the tapped level.
 */
package com.melvabex.finance.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.melvabex.finance.model.RechargeItemModel

/**
 * The recharge levels, one RechargeLevelItemView each; a tap selects a level and reports it.
 */
class RechargeLevelContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var listener: ((RechargeItemModel) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setOnItemSelectedListener(listener: (RechargeItemModel) -> Unit) {
        this.listener = listener
    }

    fun setData(levels: List<RechargeItemModel>) {
        removeAllViews()
        levels.forEach { level ->
            val item = RechargeLevelItemView.inflate(this)
            item.setData(level)
            item.setOnClickListener {
                // Marks only the tapped row selected and clears every other row.
                for (i in 0 until childCount) getChildAt(i).isSelected = getChildAt(i) == item
                listener?.invoke(level)
            }
            addView(item)
        }
    }
}
