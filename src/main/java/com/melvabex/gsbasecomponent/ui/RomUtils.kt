package com.melvabex.gsbasecomponent.ui

import android.content.Context
import androidx.core.app.NotificationManagerCompat

object RomUtils {
    /** Whether the user lets the app post notifications. */
    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()
}
