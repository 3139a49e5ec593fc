package com.melvabex.gsbasecomponent.mvp.creator

import android.view.View

/**
 * Makes the presenter of one row type for the view made for it; being a function of the view, it
 * can be registered where a plain factory is taken.
 */
interface PresenterCreator<V : View, P> : (V) -> P {
    fun createPresenter(view: V): P

    override fun invoke(view: V): P = createPresenter(view)
}
