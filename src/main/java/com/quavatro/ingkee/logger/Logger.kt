/*
 * Turns each call into a tag and a message and always prints them to logcat. After init it also
 * passes them to the callback and appends them to one file per day. init stores the config, the
 * callback and the directory; before it, calls reach only logcat. Appends take the object's lock,
 * and a day's file stops growing once it reaches maxSize.
 */
package com.quavatro.ingkee.logger

import android.app.Application
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 日志：写到 logcat，init 之后也写到日志目录（日志上传会打包这个目录），并交给回调。
 * 调用方式：(msg)、(tag, msg) 或 (tag, format, args)。
 */
object Logger {

    /** 日志回调：onLog 收到普通日志，onError 收到错误日志 */
    interface Callback {
        fun onLog(level: Int, msg: String, vararg args: Any)
        fun onError(level: Int, msg: String, vararg args: Any)
    }

    private var config: LogConfig? = null
    private var callback: Callback? = null
    private var logDir: String? = null

    @JvmStatic
    fun init(app: Application, config: LogConfig, callback: Callback) {
        this.config = config
        this.callback = callback
        // Without a configured logDir, files go into recorder_log under the app's internal files
        // directory.
        val dir = config.logDir ?: File(app.filesDir, "recorder_log").path
        File(dir).mkdirs()
        this.logDir = dir
    }

    @JvmStatic fun d(vararg parts: Any?) = write(Log.DEBUG, parts)
    @JvmStatic fun i(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun log(vararg parts: Any?) = write(Log.INFO, parts)
    @JvmStatic fun w(vararg parts: Any?) = write(Log.WARN, parts)
    @JvmStatic fun e(vararg parts: Any?) = write(Log.ERROR, parts)
    @JvmStatic fun error(vararg parts: Any?) = write(Log.ERROR, parts)

    private fun write(level: Int, parts: Array<out Any?>) {
        // With two or more parts, the first part is the tag; with one part, the tag is the
        // config's tag or "Logger". For example, e("net", "code %d", arrayOf(404)) logs "code 404"
        // under the tag net.
        val tag = if (parts.size > 1) parts[0].toString() else config?.tag ?: "Logger"
        var msg = (if (parts.size > 1) parts[1] else parts.firstOrNull()).toString()
        // Format arguments are used only when the third part is an array.
        val args = parts.getOrNull(2) as? Array<*>
        if (args != null && args.isNotEmpty()) msg = String.format(msg, *args)
        Log.println(level, tag, msg)
        val conf = config ?: return
        // 调试包 (level 1) 全部落盘，正式包只落 INFO 及以上
        if (level < Log.INFO && conf.level != 1) return
        // The callback gets the message already formatted, with no separate arguments.
        if (level >= Log.ERROR) callback?.onError(level, msg) else callback?.onLog(level, msg)
        val dir = logDir ?: return
        synchronized(this) {
            val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
            val file = File(dir, "$day.log")
            // The size is checked before writing, so a file can end slightly past maxSize; a new
            // date starts a new file.
            if (file.length() < conf.maxSize) {
                // Letters are indexed from Log.VERBOSE (2), so WARN (5) gives 'W'; a level outside
                // 2 to 6 shows as 'I'.
                file.appendText("${Date()} ${"VDIWE".getOrElse(level - 2) { 'I' }}/$tag: $msg\n")
            }
        }
    }
}
