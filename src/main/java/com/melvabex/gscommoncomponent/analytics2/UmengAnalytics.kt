/*
 * Wraps Umeng statistics and crash calls, plus Bugly caught-error reporting, in one stateless
 * object so callers never touch the SDK classes. The init methods set up the SDK, a page-mode
 * setter chooses how page visits are recorded, the paired lifecycle calls feed that mode, and the
 * log and report methods forward errors to the crash SDKs.
 */
package com.melvabex.gscommoncomponent.analytics2

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

/**
 * umeng统计sdk的一些内容
 */
object UmengAnalytics {



    /**
     * 初始化友盟统计，不使用友盟捕获未处理的异常
     */
    fun initUmeng(context: Context, channel: String) {
        UMConfigure.init(
                context,
                "YOUR_UMENG_APP_KEY",
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
        )
        MobclickAgent.setCatchUncaughtExceptions(false)
    }

    /**
     * Uses the three-argument init overload with no channel and, unlike initUmeng, leaves Umeng's
     * uncaught-exception capture at the SDK default.
     */
    fun initDefault(context: Context) {
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "")
    }

    /**
     * 多次界面跳转的统计
     *  在页面的生命周期方法中调用
     */
    fun onResume(context: Context?) {
        // Pair each call with onPause for the same context so the SDK can close each visit.
        MobclickAgent.onResume(context)
    }

    fun onPause(context: Context?) {
        MobclickAgent.onPause(context)
    }

    /**
     * 在页面的生命周期方法中调用
     */
    fun onPageStart(pageName: String?) {
        // Each onPageStart needs a matching onPageEnd with the same pageName; these manual calls
        // matter under MANUAL or LEGACY_MANUAL page mode.
        MobclickAgent.onPageStart(pageName)
    }

    fun onPageEnd(pageName: String?) {
        MobclickAgent.onPageEnd(pageName)
    }



    /**
     * 统计页面
     * 页面统计有两种模式，一种是自动采集页面，一种是手动记录页面。
     */

    //手动记录页面
    fun setManualPageMode(){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
    }


    //自动采集页面：
    fun setAutoPageMode(){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    //自动采集页面（LEGACY_AUTO）
    fun setLegacyAutoPageMode(){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    //手动记录页面（LEGACY_MANUAL）
    fun setLegacyManualPageMode(){
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
    }


    /**
     * 预初始化接口
     * appkey（由友盟平台分配），channel（渠道名）
     */
    fun preInit(context: Context, appkey:String,channel: String) {
        UMConfigure.preInit(context, appkey, channel)
    }


    fun setLogEnabled(open: Boolean) {
        UMConfigure.setLogEnabled(open)
    }


    /**
     * 获取测试设备信息(device_id 和 mac)，拼成json字符串
     */
    fun getDeviceInfoJson(context: Context): String {
        val sb = StringBuilder()
        val testDeviceInfo = UMConfigure.getTestDeviceInfo(context)
        // Only elements 0 and 1 are read and later ones are ignored; for ["abc", "01:02"] the
        // result is {"device_id":"abc", then a newline, then "mac":"01:02"}.
        testDeviceInfo.forEachIndexed { index, s ->
            if (index == 0) {
                sb.append("{\"device_id\":\"$s\",\n")
            } else if (index == 1) {
                sb.append("\"mac\":" + "\"$s\"}")
            }
        }
        return sb.toString()
    }


    /**
     * 生成自定义Log日志（error类型）
     * @param error
     * @param tag
     */
    fun logCustomError(error: String, tag: String) {
        UMCrash.generateCustomLog(error, tag);
    }

    fun logCustomThrowable(error: Throwable, tag: String) {
        UMCrash.generateCustomLog(error, tag);
    }


    /**
     * 手动上报捕获的错误
     * 需要接入腾讯bugly
     */
    fun reportCaughtError(error: String) {
        // Wrapping the text in a new Throwable gives Bugly an exception object, but its stack
        // trace points here rather than at the failure site.
        CrashReport.postCatchedException(Throwable(error))
    }


    fun reportCaughtThrowable(error: Throwable) {
        CrashReport.postCatchedException(error)
    }

}
