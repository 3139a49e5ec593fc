package com.melvabex.happywolf.appservice

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gscommoncomponent.service.SGAppService
import com.melvabex.happywolf.view.GSMainActivity

/**
 * App-level names for the other modules: the app's label and the main screen's class.
 */
@Route(path = "/app/appservice")
class AppService : SGAppService {

    private var context: Context? = null

    override fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    override fun getAppName(): String =
        context?.let { it.applicationInfo.loadLabel(it.packageManager).toString() } ?: ""

    override fun getHomePageName(): String = GSMainActivity::class.java.name
}
