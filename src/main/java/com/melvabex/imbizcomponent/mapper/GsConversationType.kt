/*
 * Holds the default conversation type code, 88, as a compile-time constant.
 */
package com.melvabex.imbizcomponent.mapper

class GsConversationType {
    companion object {
        //默认会话类型
        const val DEFAULT_TYPE = 88
    }
}
