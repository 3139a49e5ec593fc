/*
 * Copies route extras from the activity's intent into GSHomePageActivity's fields, keeping each
 * field's current value when its extra is absent.
 */
package com.melvabex.gsusercomponent.view.homepage

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `GSHomePageActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as GSHomePageActivity
        // Keys match the @Autowired names, so a missing long extra leaves -1.
        substitute.uid = substitute.intent.getLongExtra("user_id", substitute.uid)
        substitute.imId = substitute.intent.getLongExtra("im_id", substitute.imId)
        substitute.familyId = substitute.intent.getLongExtra("family_id", substitute.familyId)
        substitute.indexRoomId = substitute.intent.getLongExtra("room_id", substitute.indexRoomId)
        // A missing or null extra keeps "from_default".
        substitute.from = substitute.intent.getStringExtra("from") ?: substitute.from
    }
}
