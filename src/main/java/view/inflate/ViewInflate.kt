/*
 * Extension helpers that inflate a layout with the receiver as parent and cast the root view to
 * the caller's type.
 */
package view.inflate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 用于快速 Inflate 布局
 */
fun <T : View> ViewGroup.inflate4(layoutRes: Int): T {
    return inflate3(layoutRes, false)
}

@Suppress("UNCHECKED_CAST")
fun <T : View> ViewGroup.inflate3(layoutRes: Int, attachToRoot: Boolean): T {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot) as T
}
