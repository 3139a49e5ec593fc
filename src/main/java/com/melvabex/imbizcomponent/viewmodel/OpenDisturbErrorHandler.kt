/*
 * Receives openDisturb errors and discards them; nothing is logged or posted.
 */
package com.melvabex.imbizcomponent.viewmodel

import io.reactivex.functions.Consumer

object OpenDisturbErrorHandler : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {

    }

}
