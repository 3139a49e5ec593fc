package com.melvabex.gsbasecomponent.adapter.creator

import android.view.View
import android.view.ViewGroup

/**
 * Makes the row view of one item type; the list adapter attaches it.
 */
fun interface ViewCreator<V : View> {
    fun createView(parent: ViewGroup): V
}
