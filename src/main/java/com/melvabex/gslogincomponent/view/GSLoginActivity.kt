/*
 * Runs the login screen, where a user signs in with WeChat, QQ or a phone number, on an MVI base
 * activity that pushes intents to GSLoginViewModel and draws each GSLoginViewState in render. At
 * start it emits a WeChat login intent and an authority-tip intent. The Authority state then binds
 * the three login buttons either to the real login flows or to a usage-notice dialog, and agreeing
 * in that dialog emits AuthorityIntent. QQ results come back through onActivityResult and go to
 * UserService, while successful WeChat or QQ states go through jump, which signs the user into
 * other services, opens the next page and finishes. One lazy loading dialog is shared by every
 * show and dismiss.
 */
package com.melvabex.gslogincomponent.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.wellara.core.framework.ServiceCenter
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.obronix.common.core.api.NvwaCommonService
import com.obronix.common.newimcomponent.ImServiceLocator
import com.obronix.common.user.api.UserService
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gslogincomponent.GSLoginIntent
import com.melvabex.gslogincomponent.LoginTracker
import com.melvabex.gslogincomponent.R
import com.melvabex.gslogincomponent.WechatLoginVisible
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.ui.ext.SelectorUtil
import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog
import com.melvabex.gscommoncomponent.push.SGPushManager
import com.melvabex.gscommoncomponent.service.SGAppService
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gscommoncomponent.util.DialogDismisser

import io.reactivex.Observable

import org.json.JSONObject
import org.koin.android.ext.android.inject

@Route(path = "/login/login")
class GSLoginActivity : MviBaseActivity<GSLoginViewModel, GSLoginIntent, GSLoginViewState>() {

    /**
     * Created on first use and shared by render and onActivityResult, so every show and dismiss
     * acts on the same dialog instance.
     */
    private val dialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    private val jumpService: RouteService by inject()

    /**
     * 跳转到登录页，微信和QQ都未安装时跳转到手机号登录页
     * @param context
     */
    companion object {
        // Chooses the first screen from install state: if both WeChat and QQ report not installed,
        // it opens GSLoginByPhoneActivity directly; any other combination opens this activity.
        // Callers must pass an Activity, because the context is cast to Activity for the QQ check.
        fun launch(context: Context) {
            val isWechatInstall = ServiceCenter.getInstance().getService(UserService::class.java).isWechatInstall
            val isQQInstall = ServiceCenter.getInstance().getService(UserService::class.java).isQQInstall(context as Activity)
            if (!isWechatInstall && !isQQInstall) {
                context.startActivity(Intent(context, GSLoginByPhoneActivity::class.java))
            } else {
                context.startActivity(Intent(context, GSLoginActivity::class.java))
            }
        }
    }

    /**
     * The QQ group is visible only when QQ is installed. The WeChat group also needs
     * WechatLoginVisible.visibility() to return 0. Running this from onResume checks both again
     * each time the screen comes back.
     */
    private fun checkLoginWay() {
        findViewById<Group>(R.id.group_qq).visibility =
                SelectorUtil.select(View.VISIBLE, View.GONE) {
                    ServiceCenter.getInstance().getService(UserService::class.java).isQQInstall(this)
                }
        findViewById<Group>(R.id.group_wx).visibility =
                SelectorUtil.select(View.VISIBLE, View.GONE) {
                    ServiceCenter.getInstance().getService(UserService::class.java).isWechatInstall && WechatLoginVisible.visibility() == 0
                }
    }

    /**
     * Agreeing only sends AuthorityIntent to the view model. The dialog does not change any button
     * bindings itself.
     */
    private fun showUseAppNotice() {
        val dialog = UseAppNoticeDialog(this, R.style.MyMiddleDialogStyle)
        dialog.mListener = object : UseAppNoticeDialog.Listener {
            override fun onAgree() {
                intentPublisher.onNext(GSLoginIntent.AuthorityIntent)
            }
        }
        dialog.show()
    }

    override fun initView() {
        LoginTracker.trackLoginExposure()

        // Fills the format placeholder in the agreement string with the app name read from
        // SGAppService.
        findViewById<TextView>(R.id.tv_user_agreement).text = String.format(resources.getString(R.string.user_agreement), ARouter.getInstance().navigation(SGAppService::class.java).getAppName())
        findViewById<TextView>(R.id.tv_user_agreement).clicks().subscribe {
            jumpService.openWebPage(this, SGConfig.H5.userAgreementUrl)
        }
        findViewById<TextView>(R.id.tv_policy).clicks().subscribe {
            jumpService.openWebPage(this, SGConfig.H5.privacyPolicyUrl)
        }
        findViewById<ConstraintLayout>(R.id.cons).clicks().subscribe {
            ActivityJumper.hideSoftInput(this)
        }

    }

    override fun layout(): Int {
        return R.layout.login_activity_login
    }

    /**
     * Emitted when the base activity subscribes: WXLoginIntent and AuthorityTipIntent arrive
     * without user action, and the later Authority state comes from that tip intent's handling.
     */
    override fun intents(): Observable<MviIntent>? {
        return Observable.merge(listOf(Observable.just(GSLoginIntent.WXLoginIntent), Observable.just(GSLoginIntent.AuthorityTipIntent)))
    }

    override fun bindData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are handled here. A missing or blank key_response means no
        // login result will follow, so the loading dialog is closed and the method returns.
        if (requestCode == 11101 || requestCode == 10102) {
            val resp = data?.getStringExtra("key_response")
            if (resp == null) {
                // The isShowing and isFinishing checks skip the dismiss when there is nothing to
                // close or the activity is going away, and any exception from dismiss is
                // swallowed.
                if (dialog.isShowing && !isFinishing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {

                    }
                }
                return
            }
            if (resp.isBlank()) {
                if (dialog.isShowing && !isFinishing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {

                    }
                }
                return
            }
            // A non-blank response is parsed as JSON, so text that is not a JSON object makes the
            // JSONObject constructor throw.
            ServiceCenter.getInstance().getService(UserService::class.java).handleQQActivityResult(JSONObject(resp))
        }
    }

    override fun onPause() {
        super.onPause()
        ActivityJumper.hideSoftInput(this)
    }

    override fun onResume() {
        super.onResume()
        //对微信登陆在屏蔽中的用户检测
        checkLoginWay()
    }

    /**
     * Finishes a successful login. A null info gives uid 0, an empty sid and a null name, and
     * those values still go to NvwaCommonService.onLogin and the IM login.
     */
    private fun jump(info: GSUserInfo?): Int {
        val uid = info?.uid ?: 0L
        val sid = info?.sid ?: ""
        val name = info?.profile
        // True only when info exists and has no gender set. In that case the user-info page opens
        // instead of the carrier route.
        val showSetGenderPage = (info != null && !info.hasSetGender())

        ServiceCenter.getInstance().getService(NvwaCommonService::class.java)
                .onLogin(uid, sid)

        ImServiceLocator.getImService().login(uid, name)
        val mUserManager = GSUserManager.getInstance()
        // Push registration reads the uid from GSUserManager, not from info.
        SGPushManager.registerWhenLogin(mUserManager.getUid().toInt())
        if (!showSetGenderPage) {
            jumpService.openCarrierRoute(this)
        } else {
            jumpService.openUserInfo(this)
        }
        // Finishing after navigation takes the login screen off the stack.
        finish()
        // Returns 1 for the gender page and 0 otherwise, including when info is null. Callers pass
        // this value as the last argument of trackLoginResult.
        return if (showSetGenderPage) 1 else 0
    }

    override fun render(state: GSLoginViewState) {
        // Only effectState is switched on; unlisted states fall to the empty else branch.
        when (state.effectState) {
            GSLoginViewState.EffectState.ShowLoading -> {
                // Not cancelable, so the user cannot close it while a login is processing.
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSLoginViewState.EffectState.ShowLoadingError -> {
                if (dialog.isShowing && !isFinishing) {
                    try {
                        dialog.dismiss()
                    } catch (e: Exception) {

                    }
                }
                ToastUtil.show(state.data.errorMessage)
                val loginType = state.data.loginType
                val status = state.data.errorCode
                val message = state.data.errorMessage
                // Tracks the failure with its type, code and message. A null message becomes an
                // empty string, and the last argument is always 0.
                LoginTracker.trackLoginResult(loginType, status, message.orEmpty(), 0)
            }
            GSLoginViewState.EffectState.WXLogin -> {
                DialogDismisser.dismissDialog(this, dialog)
            }
            GSLoginViewState.EffectState.WXLoginState -> {
                DialogDismisser.dismissDialog(this, dialog)
                // A null wxLogin leaves nothing done beyond the dialog dismiss.
                state.data.wxLogin?.let {
                    // A state of 1 counts as success and goes through jump. Any other value is
                    // tracked with status -1 and shows a failure toast.
                    if (it.state == 1) {
                        val showSetGenderPage = jump(it.userInfo)
                        LoginTracker.trackLoginResult("weixin", 0, "", showSetGenderPage)
                    } else {
                        LoginTracker.trackLoginResult("weixin", -1, "", 0)
                        ToastUtil.show("微信登陆失败")
                    }
                }
            }
            GSLoginViewState.EffectState.Authority -> {
                // A nonzero authority binds the real flows: phone opens GSLoginByPhoneActivity,
                // WeChat emits LoginResetIntent and QQ emits QQLoginIntent with this activity.
                // With 0, every button shows the usage notice instead, and each click is still
                // tracked with its login type.
                if (state.data.authority != 0) {
                    findViewById<ImageView>(R.id.iv_phone_login).clicks().subscribe {
                        GSLoginByPhoneActivity.launch(this)
                        LoginTracker.trackLoginClick("phone")
                    }
                    findViewById<View>(R.id.v_wx_bg).clicks().subscribe {
                        // WeChat login starts from LoginResetIntent, which the view model handles;
                        // no WeChat call is made here.
                        this.intentPublisher.onNext(GSLoginIntent.LoginResetIntent)
                        LoginTracker.trackLoginClick("weixin")
                    }
                    findViewById<View>(R.id.v_qq_bg).clicks().subscribe {
                        // The activity is passed in the intent because the QQ login needs an
                        // Activity, and its result comes back through onActivityResult.
                        this.intentPublisher.onNext(GSLoginIntent.QQLoginIntent(this))
                        LoginTracker.trackLoginClick("qq")
                    }
                } else {
                    findViewById<ImageView>(R.id.iv_phone_login).clicks().subscribe {
                        showUseAppNotice()
                        LoginTracker.trackLoginClick("phone")
                    }
                    findViewById<View>(R.id.v_wx_bg).clicks().subscribe {
                        showUseAppNotice()
                        LoginTracker.trackLoginClick("weixin")
                    }
                    findViewById<View>(R.id.v_qq_bg).clicks().subscribe {
                        showUseAppNotice()
                        LoginTracker.trackLoginClick("qq")
                    }

                }
            }
            GSLoginViewState.EffectState.QQLogin -> {
                DialogDismisser.dismissDialog(this, dialog)
                state.data.qqLogin?.let {
                    // As with WeChat, state 1 goes through jump. Any other value is tracked as
                    // status -1 with message "cancel", and a cancel toast is shown.
                    if (it.state == 1) {
                        val showSetGenderPage = jump(it.userInfo)
                        LoginTracker.trackLoginResult("qq", 0, "", showSetGenderPage)
                    } else {
                        LoginTracker.trackLoginResult("qq", -1, "cancel", 0)
                        ToastUtil.show("QQ登陆取消")
                    }
                }
            }
            else -> {
            }
        }
    }
}
