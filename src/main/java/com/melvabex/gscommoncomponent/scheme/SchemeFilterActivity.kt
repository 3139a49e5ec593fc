/*
 * Receives incoming links and reads the intent's data URI when the activity is created. For
 * logged-in users it sends game links to the main tab and passes any other link to
 * SGSchemeManage.execute. Logged-out users go to the login entry, and the link is not acted on.
 */
package com.melvabex.gscommoncomponent.scheme

import android.app.Activity
import android.os.Bundle
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import org.koin.java.KoinJavaComponent

class SchemeFilterActivity : Activity() {
    private val jumpServiceLazy: Lazy<RouteService> = KoinJavaComponent.inject(
        RouteService::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.data != null) {
            val data = intent.data!!
            if (GSUserManager.getInstance().isLogin) {
                if (SGSchemeManage.isGoMain(this, data)) {
                    jumpService.openMainTabScheme(this, data)
                } else {
                    SGSchemeManage.execute(this, data)
                }
            } else {
                jumpService.openLoginEntry(this)
            }
            finish()
        }
    }

    /**
     * Resolves the Koin RouteService on first access, not at construction.
     */
    private val jumpService: RouteService
        get() = jumpServiceLazy.value
}
