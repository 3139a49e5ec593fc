/*
 * onMeasure and onLayout walk the children with the same wrap rule, so the laid-out rows match the
 * measured height. The measured width is the spec's size, and margins are not read.
 */
package com.melvabex.gsbasecomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Lays its children left to right, starting a new row when the next one no longer fits. */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // A new row starts only if the child is not already first in its row. A child wider
            // than the row therefore sits alone instead of wrapping forever. For example, with
            // width 300, no padding and three 120-wide children, the third starts at x=240, and
            // since 240+120 > 300 it moves to a new row.
            if (x + child.measuredWidth > width - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The needed height is the last row's bottom plus bottom padding, resolved against the
        // height spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // This is the same test as in onMeasure, with the row width taken from the layout
            // bounds.
            if (x + child.measuredWidth > r - l - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
