package gs.foundation.componet.util

import android.content.Context
import app.gift.panel.view.util.GiftCellSize

/** The gift panel's page height: two rows of gift cells. */
object PanelUtils {
    @JvmStatic
    fun getPanelHeight(context: Context) = 2 * GiftCellSize.getCellHeight(context)
}
