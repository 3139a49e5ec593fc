/*
 * Runs the splash sequence as a chain: each step's intent goes to the view model, and render, on
 * the returned state, sends the next step's intent. The order is server check, channel check,
 * privacy consent for the HW channel only, a fixed delay, then the session check. The session
 * check's jump picks login, profile completion or the main route before the screen finishes. A
 * failing step shows its error text and a retry button.
 */
package com.melvabex.happywolf.view.splash

import android.view.View
import com.melvabex.gs.repository.data.common.SGChannel
import com.melvabex.gs.repository.data.common.SGCheckSessionJump
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gscommoncomponent.dialog.UseAppNoticeDialog
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.happywolf.GSMainIntent
import com.melvabex.happywolf.R
import com.obronix.common.core.api.NvwaCommonService
import com.wellara.core.framework.ServiceCenter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_splash.*
import org.koin.java.KoinJavaComponent

/**
 * 开屏页：检测服务 → 渠道 → 隐私授权 → 开屏等待 → 检测 session，再去登录、完善资料或首页
 */
class GSSplashActivity : MviBaseActivity<GSSplashViewModel, GSMainIntent, GSSplashViewState>() {

    /**
     * Injected through Koin by delegate, so the route service is resolved on first use in render.
     */
    private val routeService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

    override fun layout(): Int = R.layout.activity_splash

    override fun initView() {
        // Retry hides the error views and restarts the whole chain from the server check, not from
        // the step that failed.
        tv_retry.setOnClickListener {
            tv_error.visibility = View.GONE
            tv_retry.visibility = View.GONE
            pb_loading.visibility = View.VISIBLE
            intentPublisher.onNext(GSMainIntent.CheckServerIntent)
        }
    }

    override fun bindData() {
    }

    override fun intents(): Observable<MviIntent>? = Observable.just(GSMainIntent.CheckServerIntent)

    override fun render(state: GSSplashViewState) {
        when (state.effectState) {
            GSSplashViewState.EffectState.CheckServer -> {
                // Without a config the chain stalls here, and no further intent is sent.
                val config = state.serverConfig ?: return
                // onoff 1: the service is open; otherwise the stop-service page shows its text
                if (config.onoff == 1) {
                    intentPublisher.onNext(GSMainIntent.CheckChannelIntent)
                } else {
                    // The splash finishes right after asking for the close dialog, so the chain
                    // ends at this point.
                    routeService.openCloseDialog(this, config.info ?: "")
                    finish()
                }
            }
            // the HW channel asks for the privacy consent here; the others at login
            GSSplashViewState.EffectState.Channel -> when (state.channel) {
                SGChannel.HW -> intentPublisher.onNext(GSMainIntent.CheckAuthorityIntent)
                else -> intentPublisher.onNext(GSMainIntent.SplashDelayIntent(SPLASH_DELAY))
            }
            GSSplashViewState.EffectState.Authority -> {
                // Any authority value other than 1 shows the notice instead of moving on.
                if (state.authority == 1) {
                    intentPublisher.onNext(GSMainIntent.SplashDelayIntent(SPLASH_DELAY))
                } else {
                    showUseAppNotice()
                }
            }
            GSSplashViewState.EffectState.SplashDelay -> intentPublisher.onNext(GSMainIntent.CheckSessionIntent)
            GSSplashViewState.EffectState.Loading -> {
                // a kept session starts its long connection as a login does (the login screens start their own)
                if (state.jump == SGCheckSessionJump.HomePage || state.jump == SGCheckSessionJump.UserPerfect) {
                    // Runs only when user info is present. With none, the jump below still
                    // happens, just without onLogin.
                    GSUserManager.getInstance().userInfo?.let {
                        ServiceCenter.getInstance().getService(NvwaCommonService::class.java).onLogin(it.uid, it.sid)
                    }
                }
                when (state.jump) {
                    SGCheckSessionJump.LOGIN -> routeService.openLoginEntry(this)
                    SGCheckSessionJump.UserPerfect -> routeService.openUserInfo(this)
                    SGCheckSessionJump.HomePage -> routeService.openCarrierRoute(this)
                    // A null jump returns before finish, which leaves the splash open.
                    null -> return
                }
                finish()
            }
            GSSplashViewState.EffectState.LoadingError -> {
                pb_loading.visibility = View.GONE
                // Uses the error's message, or the splash_error text when the throwable had no
                // message.
                tv_error.text = state.errorMessage ?: getString(R.string.splash_error)
                tv_error.visibility = View.VISIBLE
                tv_retry.visibility = View.VISIBLE
            }
            // A state that carries no effect draws nothing.
            null -> {
            }
        }
    }

    // Agreeing is saved once; refusing closes the app, as nothing can go on without it.
    private fun showUseAppNotice() {
        // agreed is set before SaveAuthorityIntent is sent. The dismiss listener runs on any
        // dismissal, so it closes the splash only if onAgree never ran.
        var agreed = false
        val dialog = UseAppNoticeDialog(this, R.style.MyMiddleDialogStyle)
        dialog.mListener = object : UseAppNoticeDialog.Listener {
            override fun onAgree() {
                agreed = true
                // The save result returns as an Authority state, so render decides again from its
                // authority value.
                intentPublisher.onNext(GSMainIntent.SaveAuthorityIntent)
            }
        }
        dialog.setOnDismissListener { if (!agreed) finish() }
        dialog.show()
    }

    companion object {
        /**
         * The time value sent with each SplashDelayIntent.
         */
        private const val SPLASH_DELAY = 1000L
    }
}
