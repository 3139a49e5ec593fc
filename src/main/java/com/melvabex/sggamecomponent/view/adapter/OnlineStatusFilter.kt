/*
 * Gates clicks on a user task by its status: only status 1 passes, and status 0 also shows a toast
 * before it is blocked.
 */
package com.melvabex.sggamecomponent.view.adapter

import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.functions.Predicate

internal class OnlineStatusFilter(
    private val task: GSGame.UserTask
) : Predicate<Unit> {
    override fun test(t: Unit): Boolean {
        // Status 0 means not yet released; only status 1 passes.
        if (task.status == 0) {
            ToastUtil.show("即将上线，敬请期待")
        }
        // Any status other than 0 or 1 is blocked without a toast.
        return task.status == 1
    }
}
