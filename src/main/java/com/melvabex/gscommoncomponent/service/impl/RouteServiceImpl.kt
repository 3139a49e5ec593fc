/*
 * Implements RouteService by turning each call into an ARouter route: it builds a path, attaches
 * extras under fixed keys, then navigates, passing a request code where the caller gave an
 * Activity. The class holds no state of its own. At call time it reads shared state from
 * NetworkStateManager, AtomManager, the user service and the IM provider. openWebPage,
 * openWebPageWithType and openWebPageWithLocalType first check the shared network-state LiveData
 * and, when its value is 1, show a toast instead of navigating. Several methods only forward to
 * others, such as openCarrierRoute and the ById variants.
 */
package com.melvabex.gscommoncomponent.service.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.android.arouter.launcher.ARouter
import com.wellara.core.framework.ServiceCenter
import com.quavatro.ingkee.atom.AtomManager
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.ui.findActivity
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.R
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.SGImService
import com.melvabex.gscommoncomponent.service.RouteService

import com.obronix.common.user.api.UserService

/**
 * 路由跳转服务实现
 */
class RouteServiceImpl : RouteService {
    /**
     * Chooses the first screen by carrier. A null or empty carrier, or one not starting with "CM",
     * goes to the main tab with the task cleared. A "CM" carrier opens the H5 pool page with
     * localType 1 and type 2. That branch goes through openWebPageWithLocalType, so a network
     * state of 1 shows a toast and opens nothing, with no fallback to the main tab.
     */
    override fun openCarrierRoute(context: Context) {
        // The safe-call chain turns a missing AtomManager instance or model into null, which the
        // check below treats like an empty carrier.
        val carrier = AtomManager.getInstance()?.atomModel?.carrier
        if (!carrier.isNullOrEmpty()) {
            // Example: a carrier of "CM1" opens the web page, while "XY1" falls through to
            // openMainTab.
            if (carrier.startsWith("CM")) {
                // 跳转移动H5
                openWebPageWithLocalType(
                    context,
                    1,
                    SGConfig.H5.getCMCCProbationPool(),
                    2
                )
            } else {
                openMainTab(context)
            }
        } else {
            openMainTab(context)
        }
    }

    /**
     * 跳转到underCover游戏页面
     */
    override fun openUnderCover(context: Context) {
        ARouter
            .getInstance()
            .build("/game/underCover")
            .navigation(context)
    }

    /**
     * 跳转到关闭提示页面
     */
    override fun openCloseDialog(context: Context, content: String) {
        ARouter.getInstance()
            .build("/tab/close")
            .withString("content", content)
            .navigation(context)
    }

    /**
     * 跳转创建游戏页面
     */
    override fun openGameCreate(context: Activity, gameType: Int) {
        // gameType is used twice, as the "game_type" extra and as the request code. The result
        // therefore reaches the caller's onActivityResult with requestCode equal to the game type.
        ARouter.getInstance()
            .build("/game/create")
            .withInt("game_type", gameType)
            .navigation(context, gameType)
    }

    /**
     * 跳转图片预览页面
     */
    override fun openPhotoView(context: Context, url: String) {
        ARouter.getInstance()
            .build("/im/photoView")
            .withString("url", url)
            .navigation(context)
        // The transition override must follow the start call, because it applies to the activity
        // start just requested. When the context does not resolve to an Activity, findActivity
        // gives null and the default animation stays.
        val activity = findActivity(context)
        activity?.overridePendingTransition(R.anim.anim_zoom_in, R.anim.anim_stay)
    }

    override fun openUserInfo(context: Context) {
        ARouter.getInstance()
            .build("/user/percent_userinfo_page")
            .navigation(context)
    }

    override fun openFamilyHome(context: Context) {
        ARouter.getInstance()
            .build("/family/home")
            .navigation(context)
    }

    /**
     * 跳转web页面，无参
     */
    override fun openWebPage(context: Context, url: String) {
        // Network gate: a null LiveData, or one with no value set yet, counts as usable and the
        // page opens. Only a value of exactly 1 blocks navigation, with a toast and an early
        // return.
        val liveData = NetworkStateManager.mNetworkStateLiveData
        val value = liveData?.value
        if (value != null && value == 1) {
            ToastUtil.show("您的网络状况不佳，请检查网络后重试")
            return
        }
        ARouter.getInstance()
            .build("/web/webActivity")
            .withString("web_url", url)
            .navigation(context)
    }

    /**
     * 跳转web页面，有参
     */
    override fun openWebPageWithType(context: Context, url: String, type: Int) {
        // Uses the same gate as openWebPage, then adds the page type under "web_type".
        val liveData = NetworkStateManager.mNetworkStateLiveData
        val value = liveData?.value
        if (value != null && value == 1) {
            ToastUtil.show("您的网络状况不佳，请检查网络后重试")
            return
        }
        ARouter.getInstance()
            .build("/web/webActivity")
            .withString("web_url", url)
            .withInt("web_type", type)
            .navigation(context)
    }

    /**
     * 跳转master页面
     */
    override fun openMaster(context: Context) {
        ARouter.getInstance()
                .build("/game/master")
                .navigation(context)
    }

    /**
     * 跳转到密码确认页面
     */
    override fun openPasswordConfirm(context: Context, isOpen: Boolean, password: String) {
        ARouter.getInstance()
            .build("/tab/password_confirm")
            .withBoolean("isOpen", isOpen)
            .withString("password", password)
            .navigation(context)
    }

    /**
     * 跳转家族管理页面
     */
    override fun openFamilyManagerById(context: Context, familyId: Long) {
        // A shorthand for openFamilyManager with imId 0, so "im_id" is present in the extras even
        // when the caller has no IM id.
        openFamilyManager(context, familyId, 0)
    }

    /**
     * 跳转家族管理页面
     */
    override fun openFamilyManager(context: Context, familyId: Long, imId: Long) {
        // Sets no launch flags, unlike openFamilyManagerHome, which reuses an instance already in
        // the task.
        ARouter.getInstance()
            .build("/family/manager")
            .withLong("family_id", familyId)
            .withLong("im_id", imId)
            .navigation(context)
    }

    /**
     * 跳转家族管理页面，复用已有页面
     */
    override fun openFamilyManagerHome(context: Context, familyId: Long) {
        // With CLEAR_TOP plus SINGLE_TOP, if a manager screen is already in the task, the
        // activities above it are finished. That instance then receives the new intent through
        // onNewIntent instead of being recreated, and im_id is fixed at 0.
        ARouter.getInstance()
            .build("/family/manager")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withLong("family_id", familyId)
            .withLong("im_id", 0)
            .navigation(context)
    }

    /**
     * 跳转到绑定手机号
     */
    override fun openBindPhone(context: Activity, phone: String, reqID: String, phoneState: Int) {
        // Request code 1000 is shared with openLoginCheck, so onActivityResult sees 1000 for
        // either screen.
        ARouter.getInstance()
            .build("/login/bind")
            .withString("key_phone", phone)
            .withString("key_seq_id", reqID)
            .withInt("key_phone_state", phoneState)
            .navigation(context, 1000)
    }

    /**
     * 跳转到校验验证码
     */
    override fun openLoginCheck(context: Activity, phone: String, reqID: String, phoneState: Int) {
        // Uses the same three extras and request code 1000 as openBindPhone; only the route path
        // differs.
        ARouter.getInstance()
            .build("/login/check")
            .withString("key_phone", phone)
            .withString("key_seq_id", reqID)
            .withInt("key_phone_state", phoneState)
            .navigation(context, 1000)
    }

    /**
     * 跳转懒加载web页面,无参
     */
    override fun openLazyWebView(context: Context, url: String) {
        // The lazy web routes skip the network-state check that openWebPage performs, so they
        // navigate even when the state is 1.
        ARouter.getInstance()
                .build("/web/webLazyActivity")
                .withString("web_url", url)
                .navigation(context)
    }

    /**
     * 跳转懒加载web页面，有参
     */
    override fun openLazyWebPageWithType(context: Context, url: String, type: Int) {
        ARouter.getInstance()
            .build("/web/webLazyActivity")
            .withString("web_url", url)
            .withInt("web_type", type)
            .navigation(context)
    }

    /**
     * @param context
     * @param uri Scheme address
     */
    override fun openMainTabScheme(context: Context, uri: Uri) {
        // NEW_TASK with CLEAR_TASK finishes every activity in the task and makes the main tab its
        // new root, so Back cannot return to the caller. The scheme uri travels as a Parcelable
        // under "scheme_uri".
        ARouter.getInstance()
                .build("/tab/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .withParcelable("scheme_uri", uri)
                .navigation(context)
    }

    /**
     * 跳转密码页面
     */
    override fun openPasswordTab(context: Context) {
        ARouter.getInstance()
                .build("/tab/password")
                .navigation(context)
    }


    /**
     * 从IM跳转到个人主页
     */
    override fun openHomepageFromIm(
        context: Activity,
        userId: Long,
        imId: Long,
        familyId: Long,
        requestCode: Int
    ) {
        // Uses the same route as openHomepageFrom, with the source fixed to "from_im". The result
        // returns to the given activity under requestCode.
        ARouter.getInstance()
            .build("/user/homepage")
            .withLong("user_id", userId)
            .withLong("im_id", imId)
            .withString("from", "from_im")
            .navigation(context, requestCode)
    }

    override fun openHomepageFrom(
        context: Activity,
        from: String,
        userId: Long,
        imId: Long,
        familyId: Long,
        requestCode: Int
    ) {
        ARouter.getInstance()
            .build("/user/homepage")
            .withLong("user_id", userId)
            .withLong("im_id", imId)
            .withString("from", from)
            .navigation(context, requestCode)
    }


    /**
     * 跳转到进入个人生涯
     */
    override fun openHomepageRecord(userId: Long) {
        // Called without a context, so ARouter starts the screen from the context it was
        // initialised with. No request code is given, so no result comes back.
        ARouter.getInstance()
            .build("/user/homepage/record")
            .withLong("user_id", userId)
            .navigation()
    }

    /**
     * 跳转到充值页
     */
    override fun openRecharge(context: Context) {
        ARouter.getInstance().build("/finance/recharge").navigation(context)
    }

    /**
     * 跳转到IM聊天页面，先关闭聊天页面
     */
    override fun openChat(context: Context, chatComeParams: ChatComeParams) {
        // Looks up the IM provider through ARouter on each call. getImChatActivity returns the
        // currently open chat page or null.
        val activity = ARouter.getInstance()
            .navigation(SGImService::class.java)
            .getImChatActivity()
        // Finishing the existing chat page before starting the new one makes the new chat replace
        // it instead of stacking on top. When the page is null, nothing is closed.
        activity?.finish()
        // ChatComeParams has to be Serializable to pass through withSerializable under
        // "chat_params".
        ARouter.getInstance()
            .build("/im/chat")
            .withSerializable("chat_params", chatComeParams)
            .navigation(context)
    }

    /**
     * 跳转到MainTab，清空原有任务栈
     */
    override fun openMainTab(context: Context) {
        // Serves both as a direct route and as openCarrierRoute's fallback. Clearing the task
        // leaves the main tab as the only activity in it.
        ARouter
            .getInstance()
            .build("/tab/main")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation(context)
    }

    /**
     * 跳转到登陆入口
     */
    override fun openLoginEntry(context: Context) {
        // Obtains UserService from ServiceCenter separately for each check and reads whether
        // WeChat and QQ are installed.
        val isWechatInstalled =
            ServiceCenter.getInstance().getService(UserService::class.java).isWechatInstall
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other Context before either route opens. Example: with WeChat missing and QQ installed,
        // /login/login opens; only when both checks are false does /login/byPhone open.
        val isQQInstalled =
            ServiceCenter.getInstance().getService(UserService::class.java)
                .isQQInstall((context as Activity))
        // 微信和QQ都未安装时走手机号登录
        if (!isWechatInstalled && !isQQInstalled) {
            // Both login routes clear the task, so the login screen becomes the root and Back does
            // not return to earlier screens.
            ARouter.getInstance()
                .build("/login/byPhone")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context)
        } else {
            ARouter.getInstance()
                .build("/login/login")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation(context)
        }
    }

    /**
     * 跳转到青少年模式
     */
    override fun openYouthTab(context: Context) {
        ARouter.getInstance()
            .build("/tab/youth")
            .navigation(context)
    }

    /**
     * 跳转到游戏页
     */
    override fun openWolfGame(context: Context) {
        ARouter.getInstance().build("/game/wolf")
            .navigation(context)
    }

    override fun openWolfRoom(context: Context) {
        ARouter.getInstance().build("/game/room_wolf")
            .navigation(context)
    }

    /**
     * 跳转系统设置
     */
    override fun openSettings(context: Context) {
        // CLEAR_TOP with SINGLE_TOP reuses a settings screen already in the task instead of
        // stacking a second one.
        ARouter.getInstance().build("/user/setting")
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .navigation(context)
    }

    /**
     * 跳转到个人主页
     */
    override fun openUserHomepage(userId: Long, imId: Long, familyId: Long) {
        // Called without a context, so ARouter uses its initialised context and no result comes
        // back. Unlike the other homepage routes, this one also sends family_id, and it sets the
        // source "from_default".
        ARouter.getInstance()
            .build("/user/homepage")
            .withLong("user_id", userId)
            .withLong("im_id", imId)
            .withLong("family_id", familyId)
            .withString("from", "from_default")
            .navigation()
    }

    /**
     * 跳转到个人主页,只有用户id参数
     */
    override fun openUserHomepageById(userId: Long) {
        // Both ids default to 0, so the homepage receives im_id 0 and family_id 0.
        this.openUserHomepage(userId, 0, 0)
    }

    /**
     * 跳转到任务详情页
     */
    override fun openGameTask(context: Context, activityId: Int) {
        ARouter.getInstance()
            .build("/game/task")
            .withInt("activity_id", activityId)
            .navigation(context)
    }

    /**
     * Applies the same network gate, then passes url, type and localType together.
     * openCarrierRoute calls it with localType 1 and type 2.
     */
    override fun openWebPageWithLocalType(
        context: Context,
        localType: Int,
        url: String,
        type: Int
    ) {
        val liveData = NetworkStateManager.mNetworkStateLiveData
        val value = liveData?.value
        if (value != null && value == 1) {
            ToastUtil.show("您的网络状况不佳，请检查网络后重试")
            return
        }
        ARouter.getInstance()
                .build("/web/webActivity")
                .withString("web_url", url)
                .withInt("web_type", type)
                .withInt("web_local_type", localType)
                .navigation(context)
    }
}
