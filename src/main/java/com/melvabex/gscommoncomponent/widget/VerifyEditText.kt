/*
 * Extends the appcompat edit text so that onTextChanged fires a listener whenever the text reaches
 * the length limit.
 */
package com.melvabex.gscommoncomponent.widget

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A pin field: tells its listener once as many characters as its maxLength (4 if unset) are entered.
 */
class VerifyEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var listener: OnPinEnteredListener? = null

    fun setOnPinEnteredListener(listener: OnPinEnteredListener) {
        this.listener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // Reads the first LengthFilter, which is how maxLength is applied. The listener fires on
        // every change that lands exactly on that length, so deleting a character and retyping it
        // fires again.
        val length = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max ?: 4
        if (text != null && text.length == length) listener?.onPinEntered(text)
    }

    interface OnPinEnteredListener {
        fun onPinEntered(str: CharSequence)
    }
}
