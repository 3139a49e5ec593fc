/*
 * Shows the user settings screen as an MVI activity. It sends a Load intent at start and again
 * each time the user manager's phone value emits. Each GSUserViewState it receives either drives
 * the shared loading dialog or fills in the account and match-group rows. Row clicks open pages
 * through the injected RouteService, start local activities, or ask for confirmation first.
 * Changing a bound phone sends GetOldPhoneCode, and the GetCode effect that comes back opens the
 * login check. Logout and an app environment switch both open the login entry and log out of the
 * user manager, the common service and IM; the activity listens for environment changes from
 * initView until onDestroy.
 */
package com.melvabex.gsusercomponent.view.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.wellara.core.framework.ServiceCenter as InkeFramework
import com.quavatro.ingkee.atom.AtomManager
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.obronix.common.baselibcomponent.util.LiveCommonStorage
import com.obronix.common.core.api.NvwaCommonService
import com.obronix.common.core.api.NvwaConfigBuilder
import com.obronix.common.newimcomponent.ImServiceLocator
import com.xiaomai.environmentswitcher.EnvironmentSwitchActivity
import com.xiaomai.environmentswitcher.EnvironmentSwitcher
import com.xiaomai.environmentswitcher.bean.EnvironmentBean
import com.xiaomai.environmentswitcher.bean.ModuleBean
import com.xiaomai.environmentswitcher.listener.OnEnvironmentChangeListener
import com.melvabex.gs.repository.data.user.GameMatchMode
import com.melvabex.gs.repository.data.user.MatchModeMapper
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.source.sdk.GDLocationManager
import com.melvabex.gsbasecomponent.PhoneFormatter
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.EnvConfig
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.analytics2.UmengAnalytics
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog
import com.melvabex.gscommoncomponent.dialog.DialogHelper
import com.melvabex.gscommoncomponent.push.SGPushManager
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.SGConfig
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.setting.BlackListActivity
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewModel
import com.melvabex.gsusercomponent.view.GSUserViewState
import com.melvabex.gsusercomponent.view.GSUserViewState.EffectState

import io.reactivex.Observable

import kotlinx.android.synthetic.main.user_activity_setting.*

import org.koin.android.ext.android.inject

/**
 * Registers the activity with ARouter under this path, so other modules can open it by path
 * instead of by class.
 */
@Route(path = "/user/setting")
class GSSettingActivity : MviBaseActivity<GSUserViewModel, GSUserIntent, GSUserViewState>(),
    OnEnvironmentChangeListener {

    /**
     * Despite its name, this orange is used for the "unbound" label, while colorDefaultValue
     * colours a bound phone number.
     */
    private val colorHaveValue: Int = Color.parseColor("#FC7D05")
    private val colorDefaultValue: Int = Color.parseColor("#0F0F0F")
    /**
     * Created lazily on the first ShowLoading effect and then reused, so the later dismiss calls
     * in render act on the same dialog instance.
     */
    private val dialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    /**
     * Resolved through Koin; every navigation on this screen except the blacklist and match-group
     * activities goes through this service.
     */
    private val service: RouteService by inject()

    override fun bindData() {
        // If getInstance() or its phone holder is null, no observer is registered and only the
        // initial Load from intents() runs. LiveData also delivers an existing value on observe,
        // which can send a second Load at start.
        GSUserManager.getInstance()?.phone?.observe(this, Observer {
            intentPublisher.onNext(GSUserIntent.Load)
        })
    }

    override fun layout(): Int {
        return R.layout.user_activity_setting
    }

    /**
     * The initial intent stream is just one Load, so user info is fetched as soon as the MVI base
     * subscribes.
     */
    override fun intents(): Observable<MviIntent> {
        return Observable.just(GSUserIntent.Load)
    }

    override fun initView() {
        // Paired with the removal in onDestroy; without it the switcher would keep calling a
        // destroyed activity.
        EnvironmentSwitcher.addOnEnvironmentChangeListener(this)

        // All rows reuse one item layout with the same tv_title and tv_content ids, so each lookup
        // is scoped to its row view.
        user_1.findViewById<TextView>(R.id.tv_title).text = "账户与安全"
        user_2.findViewById<TextView>(R.id.tv_title).text = "黑名单"
        user_3.findViewById<TextView>(R.id.tv_title).text = "建议与反馈"
        user_9.findViewById<TextView>(R.id.tv_title).text = "在线客服"
        user_4.findViewById<TextView>(R.id.tv_title).text = "隐私协议"
        user_5.findViewById<TextView>(R.id.tv_title).text = "关于我们"
        user_7.findViewById<TextView>(R.id.tv_title).text = "青少年模式"
        user_8.findViewById<TextView>(R.id.tv_title).text = "匹配分组"

        RxViewBindings.clicks(user_7).subscribe {
            service.openYouthTab(this)
        }

        RxViewBindings.clicks(user_1).subscribe {
            // Reads the last stored view state; if user info has not loaded yet, tapping the
            // account row does nothing.
            viewState.userViewState?.userInfo?.let {
                if (it.isBindPhone) {
                    // A bound phone needs a verification code for the old number first; the result
                    // comes back as the GetCode effect in render.
                    DialogHelper.showConfirm(this, "更换绑定的手机号?",
                        "当前绑定的手机号码为${PhoneFormatter.format(it.phone)}", "取消", "更换",
                        object : ConfirmDialog.DialogCallbackAdapter() {
                            override fun onConfirm(confirmDialog: ConfirmDialog?) {
                                intentPublisher.onNext(GSUserIntent.GetOldPhoneCode(it.phone))
                            }

                            override fun onCancel(confirmDialog: ConfirmDialog?) {}
                        })
                } else {
                    // An unbound account goes straight to the bind-phone page with its sid and
                    // mode 1. The cast requires userModel to be a GSUserInfo.
                    service.openBindPhone(this, it.phone,
                        (GSUserManager.getInstance().userModel as GSUserInfo).sid, 1)
                }
            }
        }

        RxViewBindings.clicks(user_2).subscribe {
            startActivity(Intent(this, BlackListActivity::class.java))
        }

        RxViewBindings.clicks(user_8).subscribe {
            startActivity(Intent(this, GSMatchGroupActivity::class.java))
        }

        RxViewBindings.clicks(user_3).subscribe {
            service.openWebPage(this, SGConfig.H5.Companion.feedbackUrl())
        }

        //线上客服
        RxViewBindings.clicks(user_9).subscribe {
            // Fixed chat parameters for the support conversation; the values are passed to
            // openChat unchanged.
            val params = ChatComeParams(5000001, 1, "在线客服", "https://img.app.example/sys/MTYwNzMxMjY1MjgyMCM1ODIjanBn.jpg", 0)
            service.openChat(this, params)
        }

        RxViewBindings.clicks(user_4).subscribe {
            service.openWebPage(this, SGConfig.H5.Companion.privacyUrl())
        }

        RxViewBindings.clicks(user_5).subscribe {
            service.openWebPage(this, SGConfig.H5.Companion.aboutUsUrl())
        }

        RxViewBindings.clicks(tv_logout).subscribe {
            DialogHelper.showConfirm(this, "确定退出登录?", "取消", "退出",
                object : ConfirmDialog.DialogCallbackAdapter() {
                    override fun onConfirm(confirmDialog: ConfirmDialog?) {

                        // The login entry opens before the sessions are torn down. Location, the
                        // user manager, the common service, IM and push are then shut down in this
                        // order.
                        service.openLoginEntry(this@GSSettingActivity)

                        GDLocationManager.instance.stop()
                        GSUserManager.getInstance().logout()
                        InkeFramework.getInstance()
                            .getService(NvwaCommonService::class.java).logout()
                        ImServiceLocator.getImService().logout()

                        //退出账号的时候清空
                        SGPushManager.unRegisterWhenLogout(GSUserManager.getInstance().uid.toInt())
                    }

                    override fun onCancel(confirmDialog: ConfirmDialog?) {}
                })
        }
        // Only debug builds reveal the device-info row and the environment switch entry; both stay
        // hidden otherwise.
        if (EnvConfig.isDebug()) {
            user_6.visibility = View.VISIBLE
            // The device info is shown as the row title, so the click handler below copies exactly
            // the visible text.
            user_6.findViewById<TextView>(R.id.tv_title).text =
                UmengAnalytics.getDeviceInfoJson(this)

            RxViewBindings.clicks(user_6).subscribe {
                val text = user_6.findViewById<TextView>(R.id.tv_title).text
                copy(text.toString())
            }

            switch_environment.visibility = View.VISIBLE

            RxViewBindings.clicks(switch_environment).subscribe {
                EnvironmentSwitchActivity.launch(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EnvironmentSwitcher.removeOnEnvironmentChangeListener(this)
    }

    override fun onEnvironmentChanged(
        module: ModuleBean,
        oldEnvironment: EnvironmentBean,
        newEnvironment: EnvironmentBean
    ) {
        // Only changes to the app module matter here, and reselecting the same environment is
        // ignored.
        if (module == EnvironmentSwitcher.MODULE_APP) {

            if (oldEnvironment == newEnvironment) {
                return
            }
            // Collects the app key, session, cv and both public and test endpoints, so the common
            // service can pick either environment from the flag set below.
            val config = NvwaConfigBuilder()
            val envConfig =
                config
                    .setAppKey("YOUR_APP_KEY")
                    .setConnectionSession(LiveCommonStorage.getConnectionSession())
                    .setCv(AtomManager.getInstance().atomModel.cv)
                    .setPublicUrl("https://api.app.example/api/v2/base/serviceinfo/info")
                    .setTestUrl("https://api.test.example/api/v2/base/serviceinfo/info")
                    .setPublicHost("https://api.app.example")
                    .setTestHost("https://api.test.example")


            // An environment named "online" gives 1 with a success toast for the live environment.
            // Any other name, for example "test", gives 2 with the test toast.
            val isPublicEnv = when {
                (newEnvironment.name == "online") -> {
                    ToastUtil.show("线上环境切换成功！")
                    1
                }
                else -> {
                    ToastUtil.show("测试环境切换成功！")
                    2
                }
            }


            envConfig.setIsPublicEnv(isPublicEnv).build()


            // Passes the same builder that envConfig chained on to the common service, together
            // with the application context.
            InkeFramework.getInstance().getService(NvwaCommonService::class.java)
                .setConnRefreshConfigData(application, config)

            // A switch invalidates the current session, so the user is sent to login and logged
            // out of every service, as in the logout dialog.
            service.openLoginEntry(this)
            //退出账号的时候清空
            SGPushManager.unRegisterWhenLogout(GSUserManager.getInstance().uid.toInt())
            GSUserManager.getInstance().logout()
            SGPushManager.unRegisterWhenLogout(GSUserManager.getInstance().uid.toInt())
            InkeFramework.getInstance()
                .getService(NvwaCommonService::class.java).logout()
            ImServiceLocator.getImService().logout()
        }
    }


    /**
     * Puts the text on the system clipboard with an empty label and confirms with a toast.
     */
    private fun copy(content: String) {
        val clipboard: ClipboardManager =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("", content))
        ToastUtil.show("复制成功")
    }

    override fun render(state: GSUserViewState) {
        // Transient effects (loading, error, code received) are handled first. Every other effect
        // state falls through to refreshing the rows from user info.
        when (state.effectState) {
            EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }

            EffectState.ShowLoadingError -> {
                DialogDismisser.dismissDialog(this, dialog)
                // Closes the loading dialog before showing the error text carried in the state.
                ToastUtil.show(state.userViewState.errorMessage)
            }

            EffectState.GetCode -> {
                DialogDismisser.dismissDialog(this, dialog)
                // Uses the activity's stored viewState rather than the incoming state to find the
                // phone, and opens the login check with an empty second argument and mode 3.
                viewState.userViewState?.userInfo?.let {
                    service.openLoginCheck(this, it.phone, "", 3)
                }
            }

            else -> {
                // A bound user sees the formatted phone in dark text, while an unbound user sees
                // "未绑定" in orange.
                state.userViewState?.userInfo?.let {
                    if (it.isBindPhone) {
                        user_1.findViewById<TextView>(R.id.tv_content).text =
                            PhoneFormatter.format(it.phone)
                        user_1.findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorDefaultValue)
                    } else {
                        user_1.findViewById<TextView>(R.id.tv_content).text =
                            "未绑定"
                        user_1.findViewById<TextView>(R.id.tv_content)
                            .setTextColor(colorHaveValue)
                    }

                    // matchGroup goes through MatchModeMapper. YOUNG and GROWN get their own
                    // labels, and any other mode, such as an unmapped group, shows the default
                    // label.
                    val content = when (MatchModeMapper.toMatchMode(it.matchGroup)) {
                        GameMatchMode.YOUNG -> "青少年队友"
                        GameMatchMode.GROWN -> "成年队友"
                        else -> "默认"
                    }
                    user_8.findViewById<TextView>(R.id.tv_content).text = content
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resume handling is handed to ActivityJumper each time the screen comes back to the
        // foreground, for example after returning from a page opened here.
        ActivityJumper.handleResume(this)
    }
}
