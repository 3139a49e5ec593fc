package com.melvabex.gsbasecomponent.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A page's status placeholder: an image and a text, shown while a list has nothing to list. */
class CommonStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val image = ImageView(context)
    private val text = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(image)
        addView(text)
        visibility = View.GONE
    }

    fun setEmptyView(imageRes: Int, textRes: Int, width: Int, height: Int) {
        image.setImageResource(imageRes)
        image.layoutParams = LayoutParams(width, height)
        text.setText(textRes)
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /** Clears what setEmptyView put. */
    fun reset() {
        image.setImageDrawable(null)
        text.text = ""
    }
}
