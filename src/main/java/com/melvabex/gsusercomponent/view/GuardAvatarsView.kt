package com.melvabex.gsusercomponent.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.wellara.gaia.widget.commonui.SGPortraitView

/**
 * The me tab's row of guardians: the first portraits of a list, side by side, each overlapping
 * the previous one by the given dp.
 */
class GuardAvatarsView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    fun setAvatars(urls: List<String>, max: Int, overlapDp: Int) {
        removeAllViews()
        val size = DensityUtil.dpToPx(context, 32f)
        urls.take(max).forEachIndexed { index, url ->
            val portrait = SGPortraitView(context, null)
            val params = LayoutParams(size, size)
            if (index > 0) params.marginStart = -DensityUtil.dpToPx(context, overlapDp.toFloat())
            addView(portrait, params)
            portrait.setPortraitUrl(url)
        }
    }
}
