/*
 * A FrameLayout that gives every child the same WindowInsets, so one child consuming them does not
 * hide them from its siblings. Insets are requested again when the layout attaches to a window and
 * whenever a child is added, so a child added later still receives them.
 */
package com.melvabex.gscommoncomponent.user.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import kotlin.jvm.JvmOverloads

/**
 * 将同一份WindowInsets分发给每个子View
 */
class SGWindowInsetsFrameLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // requestApplyInsets exists only from API 20, so below that a newly added child
                // gets no fresh insets.
                if (Build.VERSION.SDK_INT >= 20) {
                    requestApplyInsets()
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {

            }

        })
    }

    @TargetApi(20)
    override fun onApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        val count = childCount
        for (i in 0 until count) {
            getChildAt(i).dispatchApplyWindowInsets(insets)
        }
        // The insets are returned as received, so each child saw the original values.
        return insets
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.requestApplyInsets(this)
    }
}
