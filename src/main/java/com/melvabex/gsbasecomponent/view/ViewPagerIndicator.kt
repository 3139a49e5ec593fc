/*
 * Draws pageCount dots centred in the view. current comes from the pager's page-selected callback
 * and is clamped when the count changes.
 */
package com.melvabex.gsbasecomponent.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** A row of dots, one a page of the pager it is set up with; the current page's dot is dark. */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The radius is 3 dp in pixels.
     */
    private val radius = 3 * resources.displayMetrics.density
    private var pageCount = 0
    private var current = 0

    fun setPageCount(count: Int) {
        pageCount = count
        // Keeps current within the pages; a count of 0 leaves it at 0.
        current = current.coerceAtMost(maxOf(count - 1, 0))
        invalidate()
    }

    fun setupWithViewPager(viewPager: ViewPager?) {
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                current = position
                invalidate()
            }
        })
        // The page count is read once, here. A null pager or adapter gives no dots, and later
        // adapter changes need setPageCount.
        setPageCount(viewPager?.adapter?.count ?: 0)
    }

    override fun onDraw(canvas: Canvas) {
        // Dot centres sit 4 radii apart.
        val step = radius * 4
        // The first x centres the row. For example, with width 100, step 12 and 3 pages, x = (100
        // − 24) / 2 = 38, so the dots fall at 38, 50 and 62.
        var x = (width - step * (pageCount - 1)) / 2f
        for (i in 0 until pageCount) {
            paint.color = if (i == current) Color.parseColor("#B8B8B8") else Color.parseColor("#EDEDED")
            canvas.drawCircle(x, height / 2f, radius, paint)
            x += step
        }
    }
}
