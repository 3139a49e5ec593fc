// Stand-in for MagicIndicator's CommonNavigator (not served): lays the adapter's titles in a row.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : LinearLayout(context), IPagerNavigator {
    /** titles share the width equally */
    var isAdjustMode = false

    /**
     * getIndicator is never called, so no indicator is drawn, unlike the library's navigator.
     */
    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            field = value
            removeAllViews()
            for (i in 0 until (value?.getCount() ?: 0)) {
                val weight = if (isAdjustMode) 1f else 0f
                addView(value!!.getTitleView(context, i) as View, LayoutParams(if (isAdjustMode) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, weight))
            }
        }

    override fun onPageSelected(position: Int) {
        for (i in 0 until childCount) {
            val title = getChildAt(i) as IPagerTitleView
            if (i == position) title.onSelected(i, childCount) else title.onDeselected(i, childCount)
        }
    }
}
