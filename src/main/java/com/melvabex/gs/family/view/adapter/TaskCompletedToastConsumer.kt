/*
 * Rx consumer that ignores its Unit value and shows one fixed toast per call.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.functions.Consumer

internal object TaskCompletedToastConsumer : Consumer<Unit> {
    override fun accept(t: Unit?) {
        ToastUtil.show("任务已完成")
    }
}
