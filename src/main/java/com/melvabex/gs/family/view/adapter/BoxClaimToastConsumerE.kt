/*
 * Rx consumer that ignores the emitted value and shows one fixed toast each time.
 */
package com.melvabex.gs.family.view.adapter

import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.functions.Consumer

internal object BoxClaimToastConsumerE : Consumer<Unit> {
    override fun accept(t: Unit?) {
        ToastUtil.show("该宝箱已经领取")
    }
}
