/*
 * Fills SGStopServiceActivity's content field from the launching intent's "content" string extra,
 * using an empty string when the extra is absent, and also looks up ARouter's
 * SerializationService.
 */
package com.melvabex.happywolf.view.stop

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SGStopServiceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`target`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `target` as SGStopServiceActivity
        substitute.content = substitute.intent.getStringExtra("content") ?: ""
    }
}
