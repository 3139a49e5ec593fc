package com.melvabex.gsbasecomponent.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan

/** This text with the first occurrence of target drawn in color (underlined if asked); unchanged if absent. */
fun String.schemeSpan(target: String, color: Int, underline: Boolean): CharSequence {
    val start = indexOf(target)
    if (start < 0) return this
    val spannable = SpannableString(this)
    val end = start + target.length
    spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (underline) spannable.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}
