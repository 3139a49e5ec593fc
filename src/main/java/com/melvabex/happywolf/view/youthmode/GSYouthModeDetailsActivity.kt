/*
 * Shows whether youth mode is on and sends the button to the matching password screen. It asks for
 * the mode again on every onResume. At start it sends ChangesYouthModeIntent, whose CHANGE state
 * triggers another query, and a STATE result redraws the label and the button.
 */
package com.melvabex.happywolf.view.youthmode

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.happywolf.GSMainIntent
import com.melvabex.happywolf.R
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModeDetailsViewModel
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModeDetailsViewState
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_youth_mode_details.*

/**
 * 青少年模式页: the state from the server; opens the password screens to turn it on or off.
 */
@Route(path = "/tab/youth")
class GSYouthModeDetailsActivity :
    MviBaseActivity<GSYouthModeDetailsViewModel, GSMainIntent, GSYouthModeDetailsViewState>() {

    override fun layout(): Int = R.layout.activity_youth_mode_details

    override fun initView() {
    }

    override fun bindData() {
    }

    override fun onResume() {
        super.onResume()
        // the password screens change the state, so it is read again on return
        intentPublisher.onNext(GSMainIntent.SelectYouthModeIntent)
    }

    override fun intents(): Observable<MviIntent> = Observable.just(GSMainIntent.ChangesYouthModeIntent)

    override fun render(state: GSYouthModeDetailsViewState) {
        when (state.effectState) {
            GSYouthModeDetailsViewState.EffectState.STATE -> {
                // A null selected counts as off, so before any answer the screen offers turning
                // the mode on.
                val on = state.selected?.validate == 1
                tv_youth_state.text = if (on) "青少年模式已开启" else "青少年模式未开启"
                btn_youth.text = if (on) "关闭青少年模式" else "开启青少年模式"
                // The listener is replaced on every STATE render, so a click always follows the
                // most recent state.
                btn_youth.setOnClickListener {
                    if (on) {
                        // Turning the mode off goes straight to confirmation with isOpen false and
                        // no password. Turning it on first sets a password on /tab/password.
                        ARouter.getInstance().build("/tab/password_confirm").withBoolean("isOpen", false).navigation(this)
                    } else {
                        ARouter.getInstance().build("/tab/password").navigation(this)
                    }
                }
            }
            GSYouthModeDetailsViewState.EffectState.CHANGE -> intentPublisher.onNext(GSMainIntent.SelectYouthModeIntent)
            else -> {
            }
        }
    }
}
