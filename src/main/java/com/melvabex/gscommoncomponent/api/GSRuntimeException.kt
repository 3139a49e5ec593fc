/*
 * Unchecked exception carrying an NvwaError; the single-argument constructor leaves the message
 * unset.
 */
package com.melvabex.gscommoncomponent.api

import com.obronix.common.baselibcomponent.http.NvwaError

open class GSRuntimeException : RuntimeException {
    var error: NvwaError

    constructor(errorMsg: String?, error: NvwaError) : super(errorMsg) {
        this.error = error
    }

    constructor(errorMsg: NvwaError) : super() {
        this.error = errorMsg
    }
}
