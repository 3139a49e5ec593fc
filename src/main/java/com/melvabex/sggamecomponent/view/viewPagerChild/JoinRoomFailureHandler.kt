/*
 * Shared RxJava error consumer that ignores the throwable and shows one fixed toast.
 */
package com.melvabex.sggamecomponent.view.viewPagerChild

import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.functions.Consumer

object JoinRoomFailureHandler : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        ToastUtil.show("跟房失败")
    }
}
