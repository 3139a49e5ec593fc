package com.melvabex.gsbasecomponent.ui.listener

import android.animation.AnimatorListenerAdapter

/**
 * Animator listener whose callbacks are all empty; subclasses override the end (and cancel) ones.
 */
open class AnimatorEndListener : AnimatorListenerAdapter()
