/*
 * Feeds activity lifecycle events into ActivityStack: creation registers an activity, resume marks
 * it current, and destruction clears the current reference when the class names match before
 * removing the map entry.
 */
package com.melvabex.gsbasecomponent

import android.app.Activity
import android.os.Bundle
import com.quavatro.ingkee.base.utils.android.ActivityLifecycleCallbacksAdapter
import com.melvabex.gsbasecomponent.ui.ActivityStack

// 监听Activity生命周期
class ActivityCallbacks : ActivityLifecycleCallbacksAdapter() {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.putActivity(activity)
    }

    override fun onActivityDestroyed(activity: Activity?) {
        ActivityStack.clearCurrentIfMatches(activity)
        activity?.let { ActivityStack.removeActivity(it) }
    }

    override fun onActivityResumed(activity: Activity?) {
        // The most recently resumed activity becomes current.
        ActivityStack.setCurrentActivity(activity)
    }
}
