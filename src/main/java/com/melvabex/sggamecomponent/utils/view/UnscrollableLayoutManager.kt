package com.melvabex.sggamecomponent.utils.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 *
 *  滚动时将目标项对齐到起始处的 SmoothScroller
 *  @param context Context
 */
class UnscrollableLayoutManager(context: Context?) : LinearSmoothScroller(context) {
    /**
     * -1 is SNAP_TO_START, which aligns the target with the list's start edge.
     */
    override fun getHorizontalSnapPreference(): Int {
        return -1
    }

    override fun getVerticalSnapPreference(): Int {
        return -1
    }


}
