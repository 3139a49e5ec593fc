/*
 * Hit-testing helpers that find views under a touch in screen coordinates, which the dialogs use
 * to tell inside taps from outside ones.
 */
package com.melvabex.gscommoncomponent.dialog

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Collects the chain of visible views under the touch point, walking from the
 * given group down through the topmost touched child at each level.
 */
fun findTouchedViews(motionEvent: MotionEvent, viewGroup: ViewGroup): List<View> {
    var viewGroupNode: View? = viewGroup
    val touchedViews = ArrayList<View>()
    while (viewGroupNode is ViewGroup) {
        val touchedPath = findTouchedChild(viewGroupNode, motionEvent)
        if (touchedPath != null) {
            touchedViews.add(touchedPath)
            viewGroupNode = touchedPath
        } else {
            return touchedViews
        }
    }
    return touchedViews
}

fun findTouchedChild(viewGroup: ViewGroup, motionEvent: MotionEvent): View? {
    // Children are scanned from the last index down because later children draw on top, so the
    // first hit is the topmost visible one. Raw coordinates match the screen positions from
    // getLocationOnScreen.
    for (i in viewGroup.childCount - 1 downTo 0) {
        val child = viewGroup.getChildAt(i)
        if (child.visibility == View.VISIBLE && isPointInView(child, motionEvent.rawX.toInt(), motionEvent.rawY.toInt())) {
            return child
        }
    }
    return null
}

fun isPointInView(view: View?, x: Int, y: Int): Boolean {
    if (view == null) return false
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val left = location[0]
    val top = location[1]
    val right = left + view.measuredWidth
    val bottom = top + view.measuredHeight
    // Bounds are inclusive: a view at (100, 200) measuring 50 by 30 accepts the point (150, 230)
    // on its corner.
    return y in top..bottom && x in left..right
}
