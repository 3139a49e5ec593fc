package com.melvabex.gsbasecomponent.multyAdapter.view

import android.view.View
import android.view.ViewGroup

/**
 * Makes a row view for the given parent.
 */
interface ViewProvider {
    fun createView(parent: ViewGroup): View
}
