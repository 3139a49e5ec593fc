/*
 * Returns Android's View.GONE constant, hiding a view without reserving its layout space.
 */
package com.melvabex.sggamecomponent

import android.view.View

class MainRedVisible {
    companion object {
        fun getGoneVisibility(): Int {
            return View.GONE
        }
    }
}
