package com.quavatro.ingkee.logger

/**
 * 日志配置：[Logger.init] 读取
 */
class LogConfig {
    /** 进程（包）名 */
    var processName: String? = null
    /** logcat 的默认 tag */
    var tag: String? = null
    /** 日志目录 */
    var logDir: String? = null
    /** 缓存目录 */
    var cacheDir: String? = null
    /** 单日志文件上限（字节） */
    var maxSize: Int = 1024 * 1024 * 30
    /** 1 调试包，2 正式包 */
    var level: Int = 2
    /** 是否压缩 */
    var compress: Boolean = false
}
