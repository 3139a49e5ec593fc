package com.melvabex.happywolf

import android.app.Application
import com.quavatro.ingkee.logger.b
import com.quavatro.ingkee.logger.c.a_2

object SGLog {

    fun init(app: Application, isDebug: Boolean) {
        val pid = app.applicationInfo.packageName

        val config: a_2 = a_2()

        config.apply {
            a = pid
            e = app.filesDir.path + "/recorder_log_cache"
            d = app.filesDir.path + "/recorder_log"
            h = false
            c = "queqiao"
            // Evaluates to 31,457,280, that is 30 × 1024 × 1024.
            f = 1024 * 1024 * 30
            g = if (isDebug) 1 else 2
        }
        b.a(app, config, LogCallback())
    }


    /**
     * Both overrides have empty bodies, so every callback is dropped and nothing is forwarded.
     */
    class LogCallback : b.b_2 {
        // 日志回调不做处理
        override fun a(level: Int, msg: String, vararg args: Any) {
        }

        override fun b(level: Int, msg: String, vararg args: Any) {
        }
    }
}
