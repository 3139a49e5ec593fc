/*
 * Receives closeDisturb errors and discards them; nothing is logged or posted.
 */
package com.melvabex.imbizcomponent.viewmodel

import io.reactivex.functions.Consumer

object CloseDisturbErrorHandler : Consumer<Throwable?>{
    override fun accept(throwable: Throwable?) {

    }

}
