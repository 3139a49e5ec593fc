package com.melvabex.gsbasecomponent.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

object SpanUtils {

    /**
     * Makes the first occurrence of each link text in text clickable, drawn in color. A link text
     * that does not occur is left out. The TextView needs a LinkMovementMethod for the clicks.
     */
    fun buildLinkText(
        text: String, firstLink: String, secondLink: String, color: Int, underline: Boolean,
        firstListener: OnLinkClickListener, secondListener: OnLinkClickListener
    ): SpannableString {
        val spannable = SpannableString(text)
        for ((link, listener) in listOf(firstLink to firstListener, secondLink to secondListener)) {
            val start = text.indexOf(link)
            if (start < 0) continue
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onClick()

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = underline
                }
            }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    interface OnLinkClickListener {
        fun onClick()
    }
}
