/*
 * Rx error consumer that logs one fixed error line and drops the Throwable's details.
 */
package com.melvabex.gs.family.view.adapter

import com.quavatro.ingkee.logger.Logger
import io.reactivex.functions.Consumer

internal object SchemeParseErrorConsumerB : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        Logger.error("Scheme解析错误")
    }
}
