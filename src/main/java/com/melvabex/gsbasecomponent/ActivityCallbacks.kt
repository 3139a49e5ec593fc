package com.melvabex.gsbasecomponent

import android.app.Activity
import com.quavatro.ingkee.base.utils.android.ActivityLifecycleCallbacksAdapter
import com.melvabex.gsbasecomponent.ui.ActivityStack

// 监听Activity生命周期
class ActivityCallbacks : ActivityLifecycleCallbacksAdapter() {
    /**
     * Clears the current activity only when its class name matches the destroyed activity's class
     * name.
     */
    override fun onActivityDestroyed(activity: Activity?) {
        ActivityStack.clearCurrentIfMatches(activity)
    }

    override fun onActivityResumed(activity: Activity?) {
        ActivityStack.setCurrentActivity(activity)
    }
}
