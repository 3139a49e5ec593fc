package com.melvabex.gs.family.view.manage

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * What ARouter's processor generates for GSFamilyManagerActivity's @Autowired fields: the route's
 * family_id and im_id extras.
 */
class `GSFamilyManagerActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`target`: Any) {
        val substitute = `target` as GSFamilyManagerActivity
        substitute.id = substitute.intent.getLongExtra("family_id", substitute.id)
        substitute.imId = substitute.intent.getLongExtra("im_id", substitute.imId)
    }
}
