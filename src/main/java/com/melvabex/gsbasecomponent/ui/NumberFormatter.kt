/*
 * Formats counts for display. Values below 1 show "0" and values below 10000 show their truncated
 * whole number. Larger values are divided by 10000 and shown with at most one decimal, rounded up,
 * plus a suffix.
 */
package com.melvabex.gsbasecomponent.ui

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * 格式化数字工具类
 */
object NumberFormatter {
    const val TEN_THOUSAND = 10000f

    /**
     * -----------------------
     *
     *  格式化数字
     *
     *  1 -> "1"   1万-> "1万"   12345 -> "1.3万"   99945 -> "10万"
     *
     */
    public fun formatCount(count: Float): String {
        return when {
            count < 1 -> "0"
            count < TEN_THOUSAND -> "" + count.toInt()
            else -> {
                val f = DecimalFormat.getNumberInstance().apply {
                    maximumFractionDigits = 1
                    // CEILING rounds up, so 12345 becomes 1.2345 and prints 1.3, and 99945 becomes
                    // 9.9945 and prints 10.
                    roundingMode = RoundingMode.CEILING
                }
                String.format("%s万", f.format(count.div(TEN_THOUSAND)))
            }
        }
    }

    public fun formatCountWithSuffix(count: Float, end: String): String {
        return when {
            count < 1 -> "0"
            count < TEN_THOUSAND -> "" + count.toInt()
            else -> {
                val f = DecimalFormat.getNumberInstance().apply {
                    maximumFractionDigits = 1
                    roundingMode = RoundingMode.CEILING
                }
                // The steps match formatCount, but the caller's suffix replaces 万; the number
                // format follows the default locale.
                String.format("%s%s", f.format(count.div(TEN_THOUSAND)), end)
            }
        }
    }
}
