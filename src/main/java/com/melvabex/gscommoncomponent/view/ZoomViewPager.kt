/*
 * A ViewPager that uses the same centre-distance scaling transform as ScaleViewPager. It also sets
 * its own height to that of its tallest attached page. onMeasure measures each child at the given
 * width with no height limit, then passes an exact height equal to the maximum to ViewPager's own
 * measuring.
 */
package com.melvabex.gscommoncomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.JvmOverloads

class ZoomViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * 缩放PageTransformer
     */
    private class CustomPagerTransformer : ViewPager.PageTransformer {

        /**
         * Set from the first page's parent and reused after that, so every page must be a direct
         * child of this pager.
         */
        private var pager: ViewPager? = null

        override fun transformPage(view: View, f: Float) {

            if (pager == null) {
                pager = view.parent as ViewPager
            }

            //获取每个子View在ViewPhager中央左侧或者右侧的状态
            val left = view.left - pager!!.scrollX + view.measuredWidth / 2
            //根据屏幕中点ViewPager中点的位置信息获取到描述位置的参数（正负）,从而改变缩放比
            val m = 0.15f
            // Example: width 800 and a page centre at 400 give off 0, z 0 and full scale. A centre
            // at 1200 gives off 60, z 0.075 and scale 0.925.
            val off = m * (left - pager!!.measuredWidth / 2)

            //将参数标准化
            val z = off / pager!!.measuredWidth
            //根据上面已经推导出的公示设置缩放和平移动画
            val scaleValue = 1 - Math.abs(z)
            if (scaleValue > 0) {
                view.scaleX = scaleValue
                view.scaleY = scaleValue
                view.translationX = 60 * z
            }


        }
    }

    // 以最高子View的高度作为ViewPager的高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec

        var maxChildHeight = 0
        for (k in 0 until childCount) {
            val child = getChildAt(k)
            // Only attached pages are measured, which with offscreenPageLimit 3 means at most
            // seven. Taller pages outside that range do not raise the height.
            child.measure(widthMeasureSpec, makeMeasureSpec(0, UNSPECIFIED))
            val h = child.measuredHeight
            if (h > maxChildHeight) {
                maxChildHeight = h
            }
        }

        // The parent's height spec is discarded. With no children the height becomes exactly 0.
        heightMeasureSpec = makeMeasureSpec(maxChildHeight, EXACTLY)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    init {
        setPageTransformer(true,CustomPagerTransformer())
        offscreenPageLimit = 3
        currentItem = 0
    }
}
