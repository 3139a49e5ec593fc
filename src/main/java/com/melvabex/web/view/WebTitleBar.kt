/*
 * Title bar that shows the page title in the center and a back button on the left.
 */
package com.melvabex.web.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melvabex.gsbasecomponent.commontitlebarlib.CommonTitleBar

/**
 * 网页标题栏：居中的网页标题和左侧返回键
 */
class WebTitleBar(context: Context, attrs: AttributeSet?) : CommonTitleBar(context, attrs) {

    private var titleView: TextView? = null

    /**
     * The first call creates the center title with the text. Later calls only change that view's
     * text.
     */
    fun setTitle(title: String) {
        titleView?.text = title
        if (titleView == null) {
            titleView = addCenterTitle(title).view as TextView
        }
    }

    fun setBackClick(onBack: () -> Unit) {
        addLeftBackButton().view.setOnClickListener { onBack() }
    }
}
