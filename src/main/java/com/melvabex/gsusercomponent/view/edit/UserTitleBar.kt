/*
 * Adds a 保存 text on the right of the common title bar when it is built. The page can change that
 * text's colour and enabled state separately.
 */
package com.melvabex.gsusercomponent.view.edit

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.melvabex.gsbasecomponent.commontitlebarlib.CommonTitleBar

/**
 * 编辑页标题栏：右侧的“保存”文字，由页面控制颜色和可用状态
 */
class UserTitleBar(context: Context, attrs: AttributeSet?) : CommonTitleBar(context, attrs) {

    val rightTextView: TextView = addRightText("保存").view as TextView

    fun setRightTextColor(color: Int) = rightTextView.setTextColor(color)

    fun setRightTextEnable(enable: Boolean) {
        rightTextView.isEnabled = enable
    }
}
