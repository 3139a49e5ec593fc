package com.melvabex.gsbasecomponent.multyAdapter.presenter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View

/**
 * Binds one row's data to its view; the list adapter makes one per row view and calls bind on each
 * full bind, refreshLocal when the change came with payloads.
 */
abstract class BasePresenter<V : View, D>(val view: V) {

    val context: Context get() = view.context

    /** The activity the row is shown in (the row's context unwrapped). */
    val activity: Activity
        get() {
            var c = view.context
            while (c !is Activity) c = (c as ContextWrapper).baseContext
            return c
        }

    abstract fun bind(data: D)

    open fun refreshLocal(data: D, payloads: MutableList<Any>) {}
}
