package com.melvabex.gscommoncomponent.user.rx

import android.view.View
import android.widget.EditText

/**
 * Extension forms of [RxViewBindings], for view.clicks() and editText.textChanges() in Kotlin.
 */
fun View.clicks() = RxViewBindings.clicks(this)

fun EditText.textChanges() = RxViewBindings.textChanges(this)

fun EditText.editorActions() = RxViewBindings.editorActions(this)
