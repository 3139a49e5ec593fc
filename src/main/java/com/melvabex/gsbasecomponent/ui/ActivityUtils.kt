/*
 * Helpers for finding the Activity behind a Context, checking that it is still alive, and starting
 * activities only when the intent resolves. Liveness checks go through findActivity, which unwraps
 * at most one ContextWrapper layer, or two when that layer's base is a TintContextWrapper.
 */
@file:JvmName("ActivityUtils")

package com.melvabex.gsbasecomponent.ui

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.appcompat.widget.TintContextWrapper

fun findActivity(context: Context): Activity? {
    if (context is Activity) return context
    return unwrapContext(context) as? Activity
}

// 只解开一层ContextWrapper
fun unwrapContext(context: Context): Context {
    var c = context
    // Activities and Services are returned as they are; only other wrappers are unwrapped.
    if (c !is Activity && c !is Service && c is ContextWrapper) {
        val base = c.baseContext
        c = if (base is Activity) base
        else if (base is TintContextWrapper) base.baseContext
        else base
    }
    return c
}

fun isContextAlive(context: Context?): Boolean {
    return context != null && isActivityAlive(findActivity(context))
}

fun isActivityAlive(activity: Activity?): Boolean {
    // isDestroyed exists only from API 17, so older devices check isFinishing alone.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        activity != null && !activity.isFinishing && !activity.isDestroyed
    else activity != null && !activity.isFinishing
}

fun startActivitySafely(context: Context, intent: Intent) {
    // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an intent with no
    // matching activity is dropped silently.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    if (intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
}

fun startActivityForResultSafely(context: Activity, intent: Intent, requestCode: Int) {
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivityForResult(intent, requestCode)
    }
}

fun startActivityByClass(context: Context, activityClass: Class<out Activity>) {
    startActivitySafely(context, Intent(context, activityClass))
}

fun runIfContextAlive(context: Context?, action: (Context) -> Unit) {
    if (isContextAlive(context)) context?.let(action)
}
