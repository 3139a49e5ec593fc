package com.melvabex.imbizcomponent.viewmodel

import io.reactivex.s0.g_2

/**
 * Swallows the error, so a failed openDisturb posts nothing to disturbAction.
 */
object OpenDisturbErrorHandler : g_2<Throwable?> {
    override fun accept(throwable: Throwable?) {

    }

}
