/*
 * Holds integer message content type codes as compile-time constants.
 */
package com.melvabex.imbizcomponent.messagecontent

class GsContentType {
    companion object {
        const val TYPE_21 = 21
        const val TYPE_22 = 22
        const val TYPE_101 = 101
    }
}
