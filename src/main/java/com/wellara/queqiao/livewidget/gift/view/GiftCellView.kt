/*
 * Builds a gift cell in code as a centered vertical stack: a 48dp image over a name line and a
 * price line. setTheme applies the background and text colors from the theme's resource ids.
 * bindData fills the three views from a gift model whenever it is called.
 */
package com.wellara.queqiao.livewidget.gift.view

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gsgiftcomponent.Theme
import com.quavatro.ingkee.base.ui.image.DensityUtil

/** One gift of the gift wall: its picture, name and price (a bag gift shows how many are left). */
class GiftCellView(context: Context) : LinearLayout(context) {

    private val image = SimpleDraweeView(context)
    private val name = TextView(context)
    private val price = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // dp is converted to pixels, so the image keeps its physical size across screen densities.
        val size = DensityUtil.dpToPx(context, 48f)
        addView(image, LayoutParams(size, size))
        // These sizes are in sp, the TextView default unit.
        name.textSize = 12f
        price.textSize = 10f
        addView(name)
        addView(price)
    }

    fun setTheme(theme: Theme) {
        setBackgroundResource(theme.giftItemBgId())
        name.setTextColor(resources.getColor(theme.giftNameTextColorId()))
        price.setTextColor(resources.getColor(theme.giftPriceTextColorId()))
    }

    /** type 1 is a bag gift. */
    fun bindData(gift: GiftModels.Gift, isLight: Boolean, type: Int) {
        image.setImageURI(gift.img)
        name.text = gift.name
        // For a bag gift, num 3 shows x3; for any other type, a price of 10 shows 10金币.
        price.text = if (type == 1) "x${gift.num}" else "${gift.price}金币"
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup) = GiftCellView(parent.context)
    }
}
