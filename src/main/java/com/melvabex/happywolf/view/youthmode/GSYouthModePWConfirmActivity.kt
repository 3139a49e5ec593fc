/*
 * Asks for a youth-mode password, either to confirm one just set (openYouth true) or to turn the
 * mode off (openYouth false). ARouter injects openYouth and password, and bindData sets the texts
 * and listeners. A network-checked tap on btn_next pushes YouthModeOnIntent or YouthModeOffIntent
 * with the typed code into intentPublisher. render shows a blocking dialog while the request runs,
 * then reports the result and finishes the screen on success.
 */
package com.melvabex.happywolf.view.youthmode

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.network.NetworkStateManager
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gsbasecomponent.ui.schemeSpan
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gscommoncomponent.widget.VerifyEditText
import com.melvabex.happywolf.GSMainIntent
import com.melvabex.happywolf.R
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModePWConfirmViewModel
import com.melvabex.happywolf.view.youthmode.mvi.GSYouthModePWConfirmViewState
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_youth_password_enter_layout.*

/**
 * desc 青少年模式确认密码页面
 */
@Route(path = "/tab/password_confirm")
class GSYouthModePWConfirmActivity : MviBaseActivity<GSYouthModePWConfirmViewModel, GSMainIntent, GSYouthModePWConfirmViewState>() {

    // True means a password just set is being confirmed, and false means the typed code is sent to
    // turn the mode off.
    @JvmField
    @Autowired(name = "isOpen")
    var openYouth: Boolean = false

    // Compared with the typed code only when openYouth is true.
    @JvmField
    @Autowired(name = "password")
    var password = ""

    private val dialog by lazy {
        LoadingDialog(this)
    }

    override fun initView() {
        // Fills openYouth and password, which bindData's texts and the click check read, so it has
        // to run before those reads.
        ARouter.getInstance().inject(this)

    }

    override fun layout(): Int {
        return R.layout.activity_youth_password_enter_layout
    }

    override fun intents(): Observable<MviIntent>? {
        return null
    }

    fun neWorkTip(): Boolean {
        // Used as the btn_next click filter. It blocks the tap with a toast only when the state
        // value is 1, so a null LiveData or any other value lets the tap through.
        if (NetworkStateManager.mNetworkStateLiveData?.value == 1) {
            ToastUtil.show("您的网络状况不佳，请检查网络后重试")
            return false
        }
        return true
    }

    override fun onPause() {
        super.onPause()
        // 隐藏软键盘
        ActivityJumper.hideKeyboard(this)
    }

    public override fun bindData() {
        btn_next.isEnabled = false
        btn_next.text = "确定"
        tv_title.text = if (openYouth) "确认密码" else "关闭青少年模式"
        tip.text = if (openYouth) "请再次输入你刚才设置的密码" else "请输入密码确认"
        RxViewBindings.clicks(btn_next).filter { neWorkTip() }.subscribe  {
            if (openYouth) {
                // A mismatch closes this screen rather than allowing a retry here. For example, a
                // password of "1234" against a typed "1235" shows the mismatch toast and finishes.
                if (password != frag_verify_edit_code.text.toString()) {
                    ToastUtil.show("两次密码输入不一致")
                    finish()
                    return@subscribe
                }
                intentPublisher.onNext(GSMainIntent.YouthModeOnIntent(frag_verify_edit_code.text.toString()))
            } else {
                intentPublisher.onNext(GSMainIntent.YouthModeOffIntent(frag_verify_edit_code.text.toString()))
            }
        }


        forget_tip.text = forget_tip.text.toString().schemeSpan("「狼人杀小助手」", Color.parseColor("#FC7D05"), false)
        RxViewBindings.clicks(icon_back).subscribe{
            finish()
        }
        frag_verify_edit_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Going below four characters disables the button again. Only onPinEntered turns
                // it back on.
                if ((s?.length ?: 0) < 4) btn_next.isEnabled = false
            }
        })
        forget_tip.visibility = if (openYouth) View.GONE else View.VISIBLE
        frag_verify_edit_code.setOnPinEnteredListener(object : VerifyEditText.OnPinEnteredListener {
            override fun onPinEntered(str: CharSequence) {
                btn_next.isEnabled = true
            }
        })
        ActivityJumper.showKeyboard(frag_verify_edit_code)
    }


    override fun render(state: GSYouthModePWConfirmViewState) {
        when (state.effectState) {
            // The dialog is not cancelable, so the user can't interact with the screen while the
            // request runs.
            GSYouthModePWConfirmViewState.EffectState.ShowLoading -> {
                ActivityJumper.hideKeyboardFrom(frag_verify_edit_code)
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSYouthModePWConfirmViewState.EffectState.OPEN -> {
                DialogDismisser.dismissDialog(this,dialog)
                // A null openSuccess counts as success, and only an explicit false keeps the
                // screen open with a failure toast.
                if (state.youthModeResult.openSuccess != false) {
                    ToastUtil.show("设置成功")
                    finish()
                } else ToastUtil.show("青少年模式开启失败")


            }
            GSYouthModePWConfirmViewState.EffectState.CLOSE -> {
                DialogDismisser.dismissDialog(this,dialog)
                val model = state.youthModeResult.closeModel
                // A null closeModel counts as success. Only a non-null model with isSuccess false
                // shows its error_msg and keeps the screen open.
                if(model!=null&&!model.isSuccess) {
                    ToastUtil.show(model.error_msg)
                } else {
                    ToastUtil.show("解锁成功")
                    intentPublisher.onNext(GSMainIntent.ChangesYouthOpenPopWindowIntent)
                    finish()
                }
            }
            GSYouthModePWConfirmViewState.EffectState.ShowLoadingError -> {
                // A loading error only closes the dialog. The typed code and the button state are
                // left as they are, so the user can tap again.
                DialogDismisser.dismissDialog(this,dialog)

            }
            else -> {}
        }
    }
}
