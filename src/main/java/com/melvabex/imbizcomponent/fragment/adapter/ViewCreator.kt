/*
 * Adapts a lambda into a ViewProvider, so each createView call builds a view by running that
 * lambda with the parent.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.View
import android.view.ViewGroup
import com.melvabex.gsbasecomponent.multyAdapter.view.ViewProvider

internal class ViewCreator(private val creator: (parent: ViewGroup) -> View) : ViewProvider {

    override fun createView(parent: ViewGroup): View {
        return creator(parent)
    }
}
