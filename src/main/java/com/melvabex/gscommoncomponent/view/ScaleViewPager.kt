/*
 * A ViewPager whose pages shrink and shift sideways the farther their centre lies from the pager's
 * centre. The transformer is installed at construction, and three pages are kept alive on each
 * side so neighbouring pages are already scaled when they come into view.
 */
package com.melvabex.gscommoncomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.jvm.JvmOverloads

/**
 * @description: 滚动3D效果的ViewPager
 */
class ScaleViewPager @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true,CustomPagerTransformer())
        offscreenPageLimit = 3
        currentItem = 0
    }

    private class CustomPagerTransformer : ViewPager.PageTransformer {

        private var pager: ViewPager? = null

        override fun transformPage(view: View, f: Float) {

            if (pager == null) {
                pager = view.parent as ViewPager
            }

            //获取每个子View在ViewPhager中央左侧或者右侧的状态
            val left = view.left - pager!!.scrollX + view.measuredWidth / 2
            //根据屏幕中点ViewPager中点的位置信息获取到描述位置的参数（正负）,从而改变缩放比
            val m = 0.15f
            // Example: pager width 1000 and a page centre at 1600 give off = 0.15 × (1600 − 500) =
            // 165, z = 0.165, scale 0.835 and translationX 9.9.
            val off = m * (left - pager!!.measuredWidth / 2)

            //将参数标准化
            val z = off / pager!!.measuredWidth
            //根据上面已经推导出的公示设置缩放和平移动画
            val scaleValue = 1 - Math.abs(z)
            // Scale reaches zero only when a page centre is about 6.7 pager widths from the
            // middle.
            if (scaleValue > 0) {
                view.scaleX = scaleValue
                view.scaleY = scaleValue
                view.translationX = 60 * z
            }


        }
    }
}
