/*
 * Drives phone-number login. The get-code tap sends the trimmed number as LoginCodeIntent. The
 * login tap either asks for consent through the notice dialog or sends PhoneLoginIntent with the
 * number and the code. Results come back through render, where effectState picks one of four
 * actions: a code-sent toast, storing the authority flag, finishing login through jump, or an
 * error toast with tracking. The authority field joins the two paths, since only render writes it
 * and only the login tap reads it.
 */
package com.melvabex.gslogincomponent.view

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog
import com.melvabex.gscommoncomponent.push.SGPushManager
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gslogincomponent.GSLoginIntent
import com.melvabex.gslogincomponent.LoginTracker
import com.melvabex.gslogincomponent.R
import com.obronix.common.core.api.NvwaCommonService
import com.obronix.common.newimcomponent.ImServiceLocator
import com.wellara.core.framework.ServiceCenter
import io.reactivex.Observable
import org.koin.android.ext.android.inject

/**
 * 手机号登录：输入手机号获取验证码，再用验证码登录
 */
@Route(path = "/login/byPhone")
class GSLoginByPhoneActivity : MviBaseActivity<GSLoginViewModel, GSLoginIntent, GSLoginViewState>() {

    private val jumpService: RouteService by inject()
    /**
     * Stays 0 until render gets an Authority effect and copies state.data.authority into it. While
     * it is 0, a login tap only shows the notice dialog.
     */
    private var authority = 0

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, GSLoginByPhoneActivity::class.java))
        }
    }

    /**
     * Read again at every tap and trimmed. An empty field is still sent as an empty string.
     */
    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    override fun initView() {
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            intentPublisher.onNext(GSLoginIntent.LoginCodeIntent(phone()))
        }
        // 未同意隐私政策前，登录按钮只弹出提示
        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            if (authority == 0) {
                val dialog = UseAppNoticeDialog(this, R.style.MyMiddleDialogStyle)
                dialog.mListener = object : UseAppNoticeDialog.Listener {
                    override fun onAgree() {
                        // Agreeing only sends AuthorityIntent. The login itself needs another tap
                        // once authority is no longer 0.
                        intentPublisher.onNext(GSLoginIntent.AuthorityIntent)
                    }
                }
                dialog.show()
            } else {
                val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
                intentPublisher.onNext(GSLoginIntent.PhoneLoginIntent(phone(), code))
            }
        }
    }

    override fun bindData() {
    }

    override fun layout(): Int = R.layout.login_activity_by_phone

    /**
     * Emitted once when the screen starts, before any tap can happen.
     */
    override fun intents(): Observable<MviIntent>? = Observable.just(GSLoginIntent.AuthorityTipIntent)

    /** 登录后：会话、IM 登录、推送注册，再进入主页，未设性别时进入资料页；登录结果上报 */
    private fun jump(info: GSUserInfo) {
        // Hands the uid and sid to the common service, logs into IM with the profile, and
        // registers push under GSUserManager's uid, which toInt narrows to an Int. Only after that
        // is the result tracked and the next screen opened.
        ServiceCenter.getInstance().getService(NvwaCommonService::class.java).onLogin(info.uid, info.sid)
        ImServiceLocator.getImService().login(info.uid, info.profile)
        SGPushManager.registerWhenLogin(GSUserManager.getInstance().uid.toInt())
        // The last argument is 0 when a gender is set and 1 when it is not, matching which screen
        // opens below.
        LoginTracker.trackLoginResult("phone", 0, "", if (info.hasSetGender()) 0 else 1)
        if (info.hasSetGender()) {
            jumpService.openCarrierRoute(this)
        } else {
            jumpService.openUserInfo(this)
        }
        // Finishing removes this login screen, so it is not left under the home or profile page.
        finish()
    }

    override fun render(state: GSLoginViewState) {
        when (state.effectState) {
            GSLoginViewState.EffectState.GetCode -> ToastUtil.show(getString(R.string.login_code_sent))
            GSLoginViewState.EffectState.Authority -> authority = state.data.authority
            GSLoginViewState.EffectState.PhoneLogin -> state.data.phoneData?.let { jump(it) }
            GSLoginViewState.EffectState.ShowLoadingError -> {
                ToastUtil.show(state.data.errorMessage)
                // Tracked only for failures that carry a login type. A null message is sent as an
                // empty string.
                if (state.data.loginType.isNotEmpty()) {
                    LoginTracker.trackLoginResult(state.data.loginType, state.data.errorCode, state.data.errorMessage.orEmpty(), 0)
                }
            }
            else -> Unit
        }
    }
}
