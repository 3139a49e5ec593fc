/*
 * Wraps a function from View to presenter so that it can serve as a PresenterCreator.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import android.view.View
import com.melvabex.gsbasecomponent.mvp.creator.PresenterCreator
import com.melvabex.gsbasecomponent.presenter.data.PresenterData
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter

/**
 * 把函数适配为PresenterCreator
 */
internal class FunctionPresenterCreator(private val factory: (View) -> BasePresenter<View, PresenterData>?) :
    PresenterCreator<View, BasePresenter<View, PresenterData>?> {

    /**
     * Calls the factory on every request, and any null it returns is passed back as is.
     */
    override fun createPresenter(view: View): BasePresenter<View, PresenterData>? {
        return factory(view)
    }

}
