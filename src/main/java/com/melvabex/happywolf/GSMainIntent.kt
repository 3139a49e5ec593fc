package com.melvabex.happywolf

import com.melvabex.gs.repository.mvi.MviIntent

/**
 * 主界面 MVI Intent类
 *
 */
sealed class GSMainIntent : MviIntent {

    /** 检测单厂服 */
    object CheckServerIntent : GSMainIntent()

    /** 检测渠道分支 */
    object CheckChannelIntent : GSMainIntent()

    /** 开屏动画 */
    data class SplashDelayIntent(val time: Long) : GSMainIntent()

    /** 检测session */
    object CheckSessionIntent : GSMainIntent()

    /** 检测权限 */
    object CheckAuthorityIntent : GSMainIntent()

    /** 保存权限 */
    object SaveAuthorityIntent : GSMainIntent()

    /**
     * 选择Tab
     * */
    data class SelectTabIntent(val position: Int) : GSMainIntent()

    /**
     * 注册未读数打点回调
     */
    data class RegisterIMReadCountIntent(val switch: Int) : GSMainIntent()

    /**
     * 获取未读数
     */
    object GetReadCountIntent : GSMainIntent()

    /**
     * 心跳
     */
    object SendHeartbeatIntent : GSMainIntent()

    /**
     * 注册等级信息
     */
    data class RegisterUserLevelIntent(val switch: Int) : GSMainIntent()

    /**
     * 检测注册签到弹框
     */
    object CheckSignIntent : GSMainIntent()

    /**
     * 注册任务
     */
    object RegisterTaskSchemeIntent : GSMainIntent()

    /**
     * 注册弹窗
     */
    object RegisterPopWindowIntent : GSMainIntent()

    /**
     * 开启青少年模式
     */
    data class YouthModeOnIntent(val password: String) : GSMainIntent()

    /**
     * 关闭青少年模式
     */
    data class YouthModeOffIntent(val password: String) : GSMainIntent()

    /**
     * 是否选择青少年模式
     */
    object SelectYouthModeIntent : GSMainIntent()

    /**
     * 切换青少年模式
     */
    object ChangesYouthModeIntent : GSMainIntent()

    /**
     * 开启青少年模式弹窗
     */
    object ChangesYouthOpenPopWindowIntent : GSMainIntent()
}
