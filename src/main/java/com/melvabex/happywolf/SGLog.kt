/*
 * Sets up the logging library once per app start, keeping logs and their cache under the app's
 * private files directory and installing a callback that ignores every message it is handed.
 */
package com.melvabex.happywolf

import android.app.Application
import com.quavatro.ingkee.logger.LogConfig
import com.quavatro.ingkee.logger.Logger

object SGLog {

    fun init(app: Application, isDebug: Boolean) {
        val pid = app.applicationInfo.packageName

        val config = LogConfig()

        config.apply {
            processName = pid
            cacheDir = app.filesDir.path + "/recorder_log_cache"
            logDir = app.filesDir.path + "/recorder_log"
            compress = false
            tag = "queqiao"
            // 1024 * 1024 * 30 = 31,457,280 bytes, a 30 MB cap.
            maxSize = 1024 * 1024 * 30
            level = if (isDebug) 1 else 2
        }
        Logger.init(app, config, LogCallback())
    }


    class LogCallback : Logger.Callback {
        // 日志回调不做处理
        override fun onLog(level: Int, msg: String, vararg args: Any) {
        }

        override fun onError(level: Int, msg: String, vararg args: Any) {
        }
    }
}
