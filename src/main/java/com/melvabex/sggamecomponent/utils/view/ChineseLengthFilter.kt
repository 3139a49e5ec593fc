/*
 * Limits input length by a weighted count in which each character in the range U+4E00–U+9FA5
 * counts twice and any other character counts once. An insertion that would exceed maxLength is
 * rejected as a whole with a toast rather than truncated.
 */
package com.melvabex.sggamecomponent.utils.view

import android.text.InputFilter
import android.text.Spanned
import com.melvabex.gsbasecomponent.ui.ToastUtil
import java.util.regex.Pattern

class ChineseLengthFilter(
    var maxLength: Int,
    private val tip: String
) : InputFilter {


    var chineseRegex = "[\\u4e00-\\u9fa5]"

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        val kept = dest.toString().removeRange(dstart, dend)
        // For example, with maxLength 10, kept text "abc" weighs 3 and source "中文" weighs 2+2=4,
        // so 7 is accepted.
        val dL = kept.length+countChineseChars(kept)
        val sL = source.toString().length+countChineseChars(source.toString())
        if (dL + sL > maxLength) {
            ToastUtil.show(tip)
            return ""
        }
        return source
    }

    /**
     * 中文测量
     * @param s text
     * @return count of Chinese characters
     */
    private fun countChineseChars(s: String): Int {
        val pattern = Pattern.compile(chineseRegex)
        val matcher = pattern.matcher(s)
        var count = 0
        while (matcher.find()) {
            val groupCount = matcher.groupCount()
            // The pattern has no capturing groups, so groupCount() is 0 and each match adds
            // exactly one.
            for (i in 0..groupCount) {
                count++
            }
        }
        return count
    }

}
