/*
 * Renders one recharge level: the coin count in a font loaded from the app's assets, an image
 * loaded by URL, and the price, stored in hundredths, shown in yuan. setData looks up child views
 * by id, so the view must come from the item layout, normally through inflate.
 */
package com.melvabex.finance.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.finance.R
import com.melvabex.finance.model.RechargeItemModel
import com.quavatro.ingkee.base.ui.image.ImageLoader
import java.text.DecimalFormat
import java.text.NumberFormat

class RechargeLevelItemView @JvmOverloads constructor (context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * The layout's root must be a RechargeLevelItemView or the cast throws; attachToRoot is
         * false, so the caller adds the view itself.
         */
        fun inflate(viewGroup: ViewGroup): RechargeLevelItemView {
            return LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.item_finance_recharge_level_view, viewGroup, false) as RechargeLevelItemView
        }
    }

    fun setData(data: RechargeItemModel) {
        val txtCoinCount = findViewById<TextView>(R.id.txtCoinCount)
        txtCoinCount.text = data.coinNum.toString()

        ImageLoader.loadDefault(findViewById<SimpleDraweeView>(R.id.imgPic), data.imageUrl, false)


        val formatter: NumberFormat = DecimalFormat.getNumberInstance()
        formatter.maximumFractionDigits = 2

        val txtMoney = findViewById<TextView>(R.id.txtMoney)
        // Money 1999 becomes 19.99 and shows as ¥19.99, while 600 shows as ¥6 because trailing
        // zeros are dropped.
        txtMoney.text = String.format("¥%s", formatter.format(data.money / 100f))

        val ar = context.assets

        // A new typeface is created from assets on every setData call.
        val typeface = Typeface.createFromAsset(ar, "fonts/ArchivoBlack-Regular.ttf")
        txtCoinCount.typeface = typeface

    }
}
