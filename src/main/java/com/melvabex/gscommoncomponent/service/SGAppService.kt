/*
 * An app-wide ARouter provider that reports the app name and the home-page name.
 */
package com.melvabex.gscommoncomponent.service

import com.alibaba.android.arouter.facade.template.IProvider

interface SGAppService : IProvider {

    /**
     * 获取app名称
     */
    fun getAppName(): String

    /**
     * 获取主页的名称
     */
    fun getHomePageName(): String
}
