/*
 * Adapts a Kotlin lambda into a View.OnClickListener that passes each clicked view to it.
 */
package com.melvabex.gsbasecomponent.commontitlebarlib

import android.view.View

internal class ClickListener(
    private val handler: (View) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) = handler(v)
}
