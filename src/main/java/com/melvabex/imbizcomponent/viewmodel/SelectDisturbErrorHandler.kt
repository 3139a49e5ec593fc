/*
 * Receives selectDisturbState errors and discards them; isOpenDisturb keeps its value.
 */
package com.melvabex.imbizcomponent.viewmodel

import io.reactivex.functions.Consumer

object SelectDisturbErrorHandler : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {

    }
}
