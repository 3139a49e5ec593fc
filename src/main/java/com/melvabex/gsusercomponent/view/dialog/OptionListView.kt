package com.melvabex.gsusercomponent.view.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.quavatro.ingkee.base.ui.image.DensityUtil

/**
 * The bottom dialogs' content: one row per option, the one at selected drawn highlighted; a tap hands
 * the row's index to onClick.
 */
internal fun optionListView(context: Context, options: List<String>, selected: Int, onClick: (Int) -> Unit): View {
    val list = LinearLayout(context)
    list.orientation = LinearLayout.VERTICAL
    list.setBackgroundColor(Color.WHITE)
    options.forEachIndexed { index, option ->
        val row = TextView(context)
        row.text = option
        row.gravity = Gravity.CENTER
        row.setTextColor(Color.parseColor(if (index == selected) "#FC7D05" else "#0F0F0F"))
        row.setOnClickListener { onClick(index) }
        list.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 52f)))
    }
    return list
}
