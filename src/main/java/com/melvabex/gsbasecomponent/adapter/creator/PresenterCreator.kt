package com.melvabex.gsbasecomponent.adapter.creator

import android.view.View

/**
 * Makes the presenter that binds one item type's data to the view its ViewCreator made.
 */
fun interface PresenterCreator<V : View, P> {
    fun createPresenter(view: V): P
}
