/*
 * Declares the app's navigation contract, where each method opens one screen or flow with the
 * extras that screen needs. The shown implementation, RouteServiceImpl, turns every call into an
 * ARouter path carrying those extras. Methods typed with Activity rather than Context pass a
 * request code when navigating, so the result returns to that activity's onActivityResult. Three
 * homepage methods (openHomepageRecord, openUserHomepage and openUserHomepageById) take no context
 * at all, so their screens start without one.
 */
package com.melvabex.gscommoncomponent.service

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.melvabex.gscommoncomponent.routerparam.ChatComeParams

/**
 * In RouteServiceImpl, openFamilyManagerById and openUserHomepageById are shorthands that fill the
 * ids they omit with 0. openCarrierRoute chooses between a web page and the main tab from the
 * device carrier. Only openWebPage, openWebPageWithType and openWebPageWithLocalType refuse to
 * navigate when the network state equals 1. The lazy web variants have no such check.
 */
interface RouteService {

    /**
     * 跳转个人主页，带来源参数
     */
    fun openHomepageFrom(
        context: Activity,
        from: String,
        userId: Long,
        imId: Long,
        familyId: Long,
        requestCode: Int
    )

    /**
     * 跳转web页面，无参
     */
    fun openWebPage(context: Context, url: String)

    /**
     * 跳转本地web页面，有参
     */
    fun openWebPageWithLocalType(context: Context, localType: Int, url: String, type: Int)


    /**
     * 跳转web页面，有参
     */
    fun openWebPageWithType(context: Context, url: String, type: Int)

    /**
     * 跳转懒加载模式页面，无参
     */
    fun openLazyWebView(context: Context, url: String)

    /**
     * 跳转懒加载web页面，有参
     */
    fun openLazyWebPageWithType(context: Context, url: String, type: Int)

    /**
     * 跳转家族管理页面
     */
    fun openFamilyManagerById(context: Context, familyId: Long)

    /**
     * 跳转家族管理页面
     */
    fun openFamilyManager(context: Context, familyId: Long, imId: Long)

    /**
     * 跳转家族管理页面，复用已有页面
     */
    fun openFamilyManagerHome(context: Context, familyId: Long)

    /**
     * 跳转underCover游戏页面
     */
    fun openUnderCover(context: Context)

    /**
     * 跳转到关闭提示页面，携带提示内容
     */
    fun openCloseDialog(context: Context, content: String)

    /**
     * 跳转创建游戏页面
     */
    fun openGameCreate(context: Activity, gameType: Int)

    /**
     * 跳转图片预览页面
     */
    fun openPhotoView(context: Context, url: String)

    /**
     * 跳转到登陆入口
     */
    fun openLoginEntry(context: Context)

    /**
     * 跳转到绑定手机号
     */
    fun openBindPhone(context: Activity, phone: String, reqID: String, phoneState: Int)

    /**
     * 跳转到校验验证码
     */
    fun openLoginCheck(context: Activity, phone: String, reqID: String, phoneState: Int)

    /**
     * 跳转个人信息页
     */
    fun openUserInfo(context: Context)

    /**
     * 跳转家族首页
     */
    fun openFamilyHome(context: Context)

    /**
     * 跳转master页面
     */
    fun openMaster(context: Context)

    /**
     * 跳转MainTab
     * @param context
     * @param uri Scheme address
     */
    fun openMainTabScheme(context: Context, uri: Uri)

    /**
     * 跳转密码页面
     */
    fun openPasswordTab(context: Context)

    /**
     * 跳转MainTab，清空原有任务栈
     */
    fun openMainTab(context: Context)

    /**
     * 跳转到充值页
     */
    fun openRecharge(context: Context)

    /**
     * 跳转到IM聊天页面，先关闭聊天页面
     */
    fun openChat(context: Context, chatComeParams: ChatComeParams)

    /**
     * 从IM跳转到个人主页
     */
    fun openHomepageFromIm(
        context: Activity,
        userId: Long,
        imId: Long,
        familyId: Long,
        requestCode: Int
    )

    /**
     * 跳转到个人生涯
     */
    fun openHomepageRecord(userId: Long)

    /**
     * 跳转到个人主页，无启动模式参数
     */
    fun openUserHomepage(userId: Long, imId: Long, familyId: Long)

    /**
     * 跳转到个人主页,只有用户id参数
     */
    fun openUserHomepageById(userId: Long)

    /**
     * 跳转系统设置页
     */
    fun openSettings(context: Context)

    /**
     * 跳转到运营商路由入口路由
     */
    fun openCarrierRoute(context: Context)

    /**
     * 跳转到青少年模式
     */
    fun openYouthTab(context: Context)

    /**
     * 跳转到任务详情页
     */
    fun openGameTask(context: Context, activityId: Int)

    /**
     * 跳转到密码验证页面
     */
    fun openPasswordConfirm(context: Context, isOpen: Boolean, password: String)

    /**
     * 跳转游戏页
     */
    fun openWolfGame(context: Context)

    /**
     * 跳转游戏房间
     */
    fun openWolfRoom(context: Context)
}
