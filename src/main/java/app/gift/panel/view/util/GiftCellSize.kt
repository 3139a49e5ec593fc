package app.gift.panel.view.util

import android.content.Context
import com.quavatro.ingkee.base.ui.image.DensityUtil

/** A gift cell's size: four cells fill the screen's width less the page's 6.5dp sides. */
object GiftCellSize {
    @JvmStatic
    fun getCellWidth(context: Context) = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 13f)) / 4

    @JvmStatic
    fun getCellHeight(context: Context) = DensityUtil.dpToPx(context, 96f)
}
