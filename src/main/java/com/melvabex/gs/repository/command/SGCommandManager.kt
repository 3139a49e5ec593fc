/*
 * Starts the gift resource check once at once and then every 30 minutes, each time through
 * CommandManager under the name GiftResCheckCommand.
 */
package com.melvabex.gs.repository.command

import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandManager
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

object SGCommandManager {

    /**
     * Interval length in minutes for the repeated check.
     */
    private const val TIME = 30L

    fun loadRes() {
        /**
         * 执行资源检查命令
         */
        CommandManager.getInstance().beginWith(
                "GiftResCheckCommand",
                Command.newBuilder(GiftResCheckCommand::class.java)
        ).build()


        /**
         * 定时30min触发资源检查
         */
        Observable.interval(TIME, TimeUnit.MINUTES)
                .subscribe {
                    // Observable.interval first emits only after one full period, which is why the
                    // check is also started directly above.
                    CommandManager.getInstance().beginWith(
                            "GiftResCheckCommand",
                            Command.newBuilder(GiftResCheckCommand::class.java)
                    ).build()
                }
    }
}
