package com.melvabex.gsbasecomponent.ui.ext

object SelectorUtil {

    /** normalResId when condition holds, else unSelectResId. */
    fun <T> select(normalResId: T, unSelectResId: T, condition: () -> Boolean): T =
        if (condition()) normalResId else unSelectResId
}
