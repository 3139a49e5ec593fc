package com.melvabex.imbizcomponent.viewmodel

import io.reactivex.s0.g_2

/**
 * Swallows the error, so a failed selectDisturbState posts nothing to isOpenDisturb.
 */
object SelectDisturbErrorHandler : g_2<Throwable?> {
    override fun accept(throwable: Throwable?) {

    }
}
