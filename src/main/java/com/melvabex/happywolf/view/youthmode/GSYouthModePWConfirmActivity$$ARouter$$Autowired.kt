/*
 * Copies the "isOpen" boolean and "password" string extras of the launching intent into
 * GSYouthModePWConfirmActivity. A missing "isOpen" keeps openYouth at its current value, and a
 * missing password becomes an empty string. The cast throws ClassCastException for any other
 * target.
 */
package com.melvabex.happywolf.view.youthmode

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GSYouthModePWConfirmActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`target`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `target` as GSYouthModePWConfirmActivity
        substitute.openYouth = substitute.intent.getBooleanExtra("isOpen", substitute.openYouth)
        substitute.password = substitute.intent.getStringExtra("password") ?: ""
    }
}
