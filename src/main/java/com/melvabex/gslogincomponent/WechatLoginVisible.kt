/*
 * Returns a visibility value for WeChat login, which is always View.VISIBLE.
 */
package com.melvabex.gslogincomponent

import android.view.View

class WechatLoginVisible {
    companion object {
        fun visibility(): Int {
            return  View.VISIBLE
        }
    }
}
