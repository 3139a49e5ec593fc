package com.melvabex.imbizcomponent.exts

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.melvabex.imbizcomponent.R

/**
 * A gift row's title, name and charm take the message's three colours, each on its own; a missing
 * or unparsable one gives that text back the layout's colour, also on a recycled row.
 */
class GiftRowColors(private val view: View) {
    private val defaultColors = HashMap<Int, ColorStateList>()

    fun apply(color1: String?, color2: String?, color3: String?) {
        apply(R.id.tvTitle, color1)
        apply(R.id.tvName, color2)
        apply(R.id.attributeUp, color3)
    }

    private fun apply(id: Int, color: String?) {
        val tv = view.findViewById<TextView>(id)
        val default = defaultColors.getOrPut(id) { tv.textColors }
        try {
            tv.setTextColor(Color.parseColor(color))
        } catch (e: Exception) {
            tv.setTextColor(default)
        }
    }
}
