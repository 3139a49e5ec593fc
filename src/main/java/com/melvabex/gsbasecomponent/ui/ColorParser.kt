/*
 * Parses a color string and returns defaultColor (opaque white, -1, by default) when parsing
 * throws.
 */
@file:JvmName("ColorParser")

package com.melvabex.gsbasecomponent.ui

import android.graphics.Color

fun parseColorOrDefault(color: String?, defaultColor: Int = -0x1): Int {
    return try {
        Color.parseColor(color)
    } catch (e: Exception) {
        defaultColor
    }
}
