/*
 * Defers load() until the fragment's view is initialized and the user can see it, whichever comes
 * last, and runs it once per view. Destroying the view resets the view and loaded flags, so a
 * recreated view loads again.
 */
package com.melvabex.gsbasecomponent.fragment

import android.os.Bundle
import android.view.View

/**
 *
 * 懒加载fragment基类
 */
abstract class LazyLoadFragment : BaseFragment() {
    // 是否View加载完成，已经可见状态
    private var isViewInit = false
    private var mIsVisible = false
    private var isLoaded = false

    /**
     * View初始化完成且可见时加载，
     * forceLoad为true时即使已加载过也会再次加载
     */
    private fun preLoad(forceLoad: Boolean) {
        if (isViewInit && mIsVisible && (!isLoaded || forceLoad)) {
            load()
            isLoaded = true
        }
    }

    /**
     * 在View初始化完成且可见时加载数据
     */
    protected abstract fun load()

    /**
     * 初始化View等操作
     */
    abstract fun initViews(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The flag is set after initViews so load() finds the views ready, and a visible hint that
        // arrived earlier triggers loading here.
        isViewInit = true
        preLoad(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsVisible = isVisibleToUser
        preLoad(false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        isViewInit = false
        isLoaded = false
    }
}
