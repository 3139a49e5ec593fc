/*
 * Drives the bind-phone screen through the MVI base activity. A tap on get-code publishes a code
 * request built from the trimmed number, and render reacts to the view model's effect state.
 * GetCode moves on to the check screen with the same number, seq id and state, while an error
 * effect shows its message.
 */
package com.melvabex.gslogincomponent.view

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gslogincomponent.GSLoginIntent
import com.melvabex.gslogincomponent.R
import io.reactivex.Observable
import org.koin.android.ext.android.inject

/**
 * 绑定手机号: the number to bind gets a code, checked on /login/check. key_phone_state 2 binds the
 * new number of a change (key_seq_id: the old number's checked code), any other a first number.
 * Answers RESULT_OK (request code 1000) once the number is bound.
 */
@Route(path = "/login/bind")
class GSBindPhoneActivity : MviBaseActivity<GSLoginViewModel, GSLoginIntent, GSLoginViewState>() {

    private val jumpService: RouteService by inject()
    /**
     * Empty when the extra is missing; lazy, so the intent is read only on first use.
     */
    private val seqId by lazy { intent.getStringExtra("key_seq_id").orEmpty() }
    /**
     * Defaults to 1, the first-number path, when the extra is absent.
     */
    private val phoneState by lazy { intent.getIntExtra("key_phone_state", 1) }

    private fun phone() = findViewById<EditText>(R.id.et_phone).text.toString().trim()

    override fun layout(): Int = R.layout.login_activity_bind_phone

    override fun initView() {
        findViewById<EditText>(R.id.et_phone).setText(intent.getStringExtra("key_phone"))
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            intentPublisher.onNext(if (phoneState == 2) GSLoginIntent.BindNewCodeIntent(phone(), seqId) else GSLoginIntent.BindCodeIntent(phone()))
        }
    }

    override fun bindData() {
    }

    /**
     * Returns null because clicks go straight into intentPublisher from initView.
     */
    override fun intents(): Observable<MviIntent>? = null

    override fun render(state: GSLoginViewState) {
        // Looks up the case index by ordinal: 1 for GetCode, 3 for ShowLoadingError. ShowLoading
        // (2) and unmapped states (0) match no branch.
        when (BindPhoneEffectSwitchMap.`$SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState`[state.effectState.ordinal]) {
            1 -> jumpService.openLoginCheck(this, phone(), seqId, phoneState)
            3 -> ToastUtil.show(state.data.errorMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves the screen open for another try.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
