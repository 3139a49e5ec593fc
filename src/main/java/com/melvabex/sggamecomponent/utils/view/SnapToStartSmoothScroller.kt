/*
 * Makes a smooth scroll to a target position end with that item flush against the leading edge of
 * the list, on both the vertical and the horizontal axis.
 */
package com.melvabex.sggamecomponent.utils.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 *
 *  滚动时将目标项对齐到起始处的 SmoothScroller
 *  @param context Context
 */
class SnapToStartSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }


}
