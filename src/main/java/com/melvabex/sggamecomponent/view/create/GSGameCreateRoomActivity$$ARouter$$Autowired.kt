package com.melvabex.sggamecomponent.view.create

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * What ARouter's processor generates for GSGameCreateRoomActivity's @Autowired field: the route's
 * game_type extra.
 */
class `GSGameCreateRoomActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`target`: Any) {
        val substitute = `target` as GSGameCreateRoomActivity
        substitute.type = substitute.intent.getIntExtra("game_type", substitute.type)
    }
}
