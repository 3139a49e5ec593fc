package com.melvabex.gscommoncomponent.scheme

import android.app.Activity
import android.os.Bundle
import com.melvabex.gscommoncomponent.service.SGJumpService
import com.melvabex.gscommoncomponent.user.GSUserSdk
import org.koin.java.KoinJavaComponent

class SchemeFilterActivity : Activity() {
    private val jumpServiceLazy: Lazy<SGJumpService> = KoinJavaComponent.inject(
        SGJumpService::class.java
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.data != null) {
            val data = intent.data!!
            if (GSUserSdk.getInstance().isLogin) {
                if (SGSchemeManage.isGoMain(this, data)) {
                    jumpService.goMain(this, data)
                } else {
                    SGSchemeManage.execute(this, data)
                }
            } else {
                jumpService.openLoginEntry(this)
            }
            finish()
        }
    }

    private val jumpService: SGJumpService
        get() = jumpServiceLazy.value
}
