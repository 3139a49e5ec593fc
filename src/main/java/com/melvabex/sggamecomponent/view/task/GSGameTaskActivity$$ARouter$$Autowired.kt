package com.melvabex.sggamecomponent.view.task

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * What ARouter's processor generates for GSGameTaskActivity's @Autowired field: the route's
 * activity_id extra.
 */
class `GSGameTaskActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(`target`: Any) {
        val substitute = `target` as GSGameTaskActivity
        substitute.activityId = substitute.intent.getIntExtra("activity_id", substitute.activityId)
    }
}
