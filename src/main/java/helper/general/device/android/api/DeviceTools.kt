package helper.general.device.android.api

import android.content.Context

object DeviceTools {
    /** The system navigation bar's height in pixels, 0 where the system names none. */
    @JvmStatic
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
