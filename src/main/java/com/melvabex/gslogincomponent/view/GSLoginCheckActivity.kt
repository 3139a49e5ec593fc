/*
 * Sends and checks a code for the number in key_phone, choosing the intent pair by phoneState:
 * BindNew* for 2, BindOld* for 3, and plain Bind* for any other value. render takes its case from
 * LoginCheckEffectSwitchMap, indexed by the effect's ordinal. Case 1 is GetCode, 2 is BindPhone
 * and 4 is ShowLoadingError, while ShowLoading's 3 and the 0 of every unlisted effect do nothing.
 * After a successful check the screen either opens the bind page and waits in onActivityResult, or
 * refreshes the session and closes with RESULT_OK.
 */
package com.melvabex.gslogincomponent.view

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.PhoneFormatter
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gslogincomponent.GSLoginIntent
import com.melvabex.gslogincomponent.R
import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.user.api.FetchUserModelListener
import com.obronix.common.user.manager.UserSessionManager
import io.reactivex.Observable
import org.koin.android.ext.android.inject

/**
 * 校验验证码: the code sent to key_phone. key_phone_state 3 checks the bound number before a
 * change, then the new one is bound on /login/bind; 2 binds the new number of a change, any other
 * a first number. Answers RESULT_OK (request code 1000) once a number is bound.
 */
@Route(path = "/login/check")
class GSLoginCheckActivity : MviBaseActivity<GSLoginViewModel, GSLoginIntent, GSLoginViewState>() {

    private val jumpService: RouteService by inject()
    /**
     * Empty when the extra is missing. It is shown formatted and sent with every intent.
     */
    private val phone by lazy { intent.getStringExtra("key_phone").orEmpty() }
    /**
     * Only the BindNewCodeIntent of state 2 uses it.
     */
    private val seqId by lazy { intent.getStringExtra("key_seq_id").orEmpty() }
    /**
     * Read once. It is 1 when the extra is absent, which falls into the else branches.
     */
    private val phoneState by lazy { intent.getIntExtra("key_phone_state", 1) }

    /**
     * Read at the moment of use. So the code that render passes on in case 2 is whatever the field
     * holds when the BindPhone effect arrives.
     */
    private fun code() = findViewById<EditText>(R.id.et_code).text.toString().trim()

    override fun layout(): Int = R.layout.login_activity_check_code

    override fun initView() {
        findViewById<TextView>(R.id.tv_phone).text = getString(R.string.login_code_sent_to, PhoneFormatter.format(phone))
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            intentPublisher.onNext(when (phoneState) {
                2 -> GSLoginIntent.BindNewCodeIntent(phone, seqId)
                3 -> GSLoginIntent.BindOldCodeIntent(phone)
                else -> GSLoginIntent.BindCodeIntent(phone)
            })
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            intentPublisher.onNext(when (phoneState) {
                2 -> GSLoginIntent.BindNewCheckIntent(phone, code())
                3 -> GSLoginIntent.BindOldCheckIntent(phone, code())
                else -> GSLoginIntent.BindCheckIntent(phone, code())
            })
        }
    }

    override fun bindData() {
    }

    /**
     * No startup intent, so nothing is requested until a tap.
     */
    override fun intents(): Observable<MviIntent>? = null

    override fun render(state: GSLoginViewState) {
        when (LoginCheckEffectSwitchMap.`$SwitchMap$com$yyhd$gslogincomponent$view$GSLoginViewState$EffectState`[state.effectState.ordinal]) {
            1 -> ToastUtil.show(getString(R.string.login_code_sent))
            // This is BindPhone's case. For state 3, an empty number, the checked code and 2 go to
            // the bind page, and this screen stays open for that page's answer.
            2 -> if (phoneState == 3) {
                // the old number is checked: the new one is bound with that check
                jumpService.openBindPhone(this, "", code(), 2)
            } else {
                // the session's bind info from the server, then the number the screens show
                UserSessionManager.getInstance(GSUserInfo::class.java).refreshModel(GSUserManager.getInstance().uid,
                        object : FetchUserModelListener<GSUserInfo> {
                            override fun onNewData(model: GSUserInfo) {
                                // Posts the number this screen was opened with, not one read from
                                // the refreshed model. A failed refresh posts nothing.
                                GSUserManager.getInstance().phone.postValue(phone)
                            }

                            override fun onError(error: NvwaError) {
                            }
                        })
                // Answered at once, without waiting for the refresh callback.
                setResult(Activity.RESULT_OK)
                finish()
            }
            // The error toast. ShowLoading's case 3 has no branch, so this screen shows no loading
            // indicator.
            4 -> ToastUtil.show(state.data.errorMessage)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK answer to request 1000 is passed on, so the caller gets RESULT_OK after the
        // new number is bound. Any other answer leaves this screen open.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
