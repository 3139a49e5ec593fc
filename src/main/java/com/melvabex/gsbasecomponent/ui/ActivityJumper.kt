/*
 * Hides or shows the soft keyboard through InputMethodManager. Every name other than showKeyboard
 * ends in hideKeyboard.
 */
package com.melvabex.gsbasecomponent.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘的收起与弹出：页面暂停、切换、点击别处时收起，输入框获得焦点时弹出
 */
object ActivityJumper {

    /** 收起页面当前焦点（没有时为整个窗口）上的键盘 */
    fun hideKeyboard(activity: Activity) {
        // With no focused view, the decor view's window token is used, so the window's keyboard is
        // still hidden.
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideKeyboard(view: View) {
        // The safe cast makes a missing input service a no-op rather than a crash.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 让输入框获得焦点并弹出键盘 */
    fun showKeyboard(view: View) {
        // Focus is requested first so that the keyboard opens for this view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboardFor(view: View) = hideKeyboard(view)

    fun hideKeyboardFrom(view: View) = hideKeyboard(view)

    fun hideSoftInput(activity: Activity) = hideKeyboard(activity)

    /** 离开输入（暂停、切换标签、点开别的项）时收起键盘 */
    fun jump(activity: Activity) = hideKeyboard(activity)

    /** 回到页面时不带着上次的键盘 */
    fun handleResume(activity: Activity) = hideKeyboard(activity)

    /** 打开选图前收起键盘 */
    fun checkPermission(activity: Activity) = hideKeyboard(activity)
}
