/*
 * Keeps activities in a map keyed by class name, plus a separately tracked current activity.
 * Lifecycle callbacks fill and prune both, and callers look activities up by Class or by name. A
 * later instance of the same class replaces the earlier entry.
 */
package com.melvabex.gsbasecomponent.ui

import android.app.Activity

object ActivityStack {
    private val activityMap = HashMap<String, Activity>()
    private var currentActivity: Activity? = null

    private fun getActivityKey(activity: Activity): String {
        return activity.javaClass.name
    }

    fun clearAll() {
        activityMap.clear()
    }

    fun putActivity(activity: Activity) {
        val key = getActivityKey(activity)
        activityMap[key] = activity
    }

    fun getActivityByClass(clazz: Class<*>): Activity? {
        val key = clazz.name
        return getActivityByKey(key)
    }

    fun getActivityByKey(key: String): Activity? {
        return activityMap[key]
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    fun clearCurrentIfMatches(activity: Activity?) {
        // Class names are compared, not instances; when both sides are null the current reference
        // is set to null as well.
        if (currentActivity?.javaClass?.name == activity?.javaClass?.name) {
            currentActivity = null
        }
    }

    fun removeActivity(activity: Activity): Activity? {
        val key = getActivityKey(activity)
        return activityMap.remove(key)
    }

    fun setCurrentActivity(activity: Activity?) {
        currentActivity = activity
    }

}
