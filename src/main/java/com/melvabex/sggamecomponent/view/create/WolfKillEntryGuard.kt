/*
 * Click filter for the nine-player icon: a locked state drops the click and shows a toast;
 * otherwise every click passes.
 */
package com.melvabex.sggamecomponent.view.create

import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.rxjava3.functions.Predicate

internal class WolfKillEntryGuard(private val state: GSGameCreateViewState) : Predicate<Unit> {

    override fun test(t: Unit): Boolean {
        if (!state.createInfo.isNinePlayerLocked) {
            return true
        }
        ToastUtil.show("完成5局狼人杀后，即可进入")
        return false
    }
}
