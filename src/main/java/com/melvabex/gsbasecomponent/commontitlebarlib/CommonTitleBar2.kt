package com.melvabex.gsbasecomponent.commontitlebarlib

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A title bar whose buttons take lambdas: the right image (drawable_more_id) opens what the page
 * hands in.
 */
class CommonTitleBar2(context: Context, attrs: AttributeSet?) : CommonTitleBar(context, attrs) {

    fun setRightImageClick(handler: (View) -> Unit) {
        addRightImage().view.setOnClickListener(ClickListener(handler))
    }
}
