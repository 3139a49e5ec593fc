/*
 * Screen for editing the user's signature. It has a text field capped at 100 characters, and its
 * title-bar button is enabled only when the text is not blank. On start it sends Load, and render
 * fills the field from the loaded user. Tapping the button rejects text containing spaces;
 * otherwise it writes the text into the current user's profile and sends SaveInfo. When the save
 * succeeds, render shows the tip, stores the user in GSUserManager and closes the screen.
 */
package com.melvabex.gsusercomponent.view.edit

import android.graphics.Color

import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ActivityJumper
import com.melvabex.gsbasecomponent.ui.TextChecker
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState

import io.reactivex.Observable
import kotlinx.android.synthetic.main.user_activity_edit_sign.*

/**
 * 用户信息页修改个性签名
 */
class GSUserSignEditActivity : MviBaseActivity<GSUserEditViewModel, GSUserIntent, GSUserViewState>() {

    // colorDefaultValue marks the disabled title-bar button and colorHaveValue the enabled one.
    private val colorDefaultValue = Color.parseColor("#D5D5D5")
    private val colorHaveValue = Color.parseColor("#FC7D05")

    override fun initView() {
        // Runs on every text change. The button state follows whether the text is blank, and any
        // text over 100 characters is rolled back to temp. So typing a 101st character, or pasting
        // 150 characters, leaves the last accepted text in place.
        RxViewBindings.textChanges(et_content).subscribe {

            if (it.isBlank()) {
                commonTitleBar.setRightTextColor(colorDefaultValue)
                commonTitleBar.setRightTextEnable(false)
            } else {
                commonTitleBar.setRightTextColor(colorHaveValue)
                commonTitleBar.setRightTextEnable(true)
            }

            // Over the limit: restore the last accepted text
            if (it.length > 100) {
                ToastUtil.show("字数超出限制")
                et_content.setText(temp)
                // Puts the cursor at the end after the rollback. The return then keeps temp and
                // the counter from taking the rejected text.
                et_content.setSelection(et_content.text.length)
                return@subscribe
            } else {
                temp = it.toString()
                // Shows the accepted length out of 100; for example, 42 characters gives "42/100".
                tv_max_count.text = if (it.length > 100) {"100/100"} else {"${it.length}/100"}
            }
        }
        RxViewBindings.clicks(commonTitleBar.rightTextView).subscribe {
            if (TextChecker.containsSpace(et_content.text.toString())) {
                ToastUtil.show("签名中不得有空格")
            }else {
                // The text is set on the profile of the object returned by getUserInfo(). With no
                // user or no profile nothing is set, yet SaveInfo is still sent with that user
                // info, which may be null.
                val gsUserInfo = GSUserManager.getInstance().getUserInfo()
                if (gsUserInfo != null)  {
                    val profile = gsUserInfo.profile
                    if (profile != null)    {
                        profile.sign = et_content.text.toString()
                    }
                }
                intentPublisher.onNext(GSUserIntent.SaveInfo("修改成功",gsUserInfo))
            }

        }
    }

    override fun intents(): Observable<MviIntent> {
        // Only one intent comes from here at start, to load the local user; saves go through
        // intentPublisher.
        return Observable.just(GSUserIntent.Load)
    }

    override fun layout() = R.layout.user_activity_edit_sign

    override fun bindData() {

    }

    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            // On a successful save: toast the tip set by the reducer, store the manager's user
            // model as its user info, then close the screen.
            GSUserViewState.EffectState.SaveInfo -> {
                ToastUtil.show(state.viewData.tip)
                GSUserManager.getInstance().setUserInfo(GSUserManager.getInstance().getUserModel() as GSUserInfo)
                finish()
            }
            GSUserViewState.EffectState.ShowLoading -> {

            }
            // A failed save only shows the message, and the screen stays open so the user can try
            // again.
            GSUserViewState.EffectState.ShowLoadingError -> {
                ToastUtil.show(state.viewData.errorMessage)
            }
            else -> state.viewData?.user?.let {
                // Every other effect state fills the field from the loaded user, if there is one.
                // The button follows whether the signature is blank, and a signature over 100
                // characters is cut to its first 100 to match the typing limit.
                if (it.signature.isBlank()) {
                    commonTitleBar.setRightTextColor(colorDefaultValue)
                    commonTitleBar.setRightTextEnable(false)
                } else {
                    commonTitleBar.setRightTextColor(colorHaveValue)
                    commonTitleBar.setRightTextEnable(true)
                }
                et_content.setText(if (it.signature.length > 100) {it.signature.substring(0, 100)} else {it.signature})
                et_content.setSelection(et_content.text.length)
                ActivityJumper.showKeyboard(et_content)
            }
        }

    }


    override fun onPause() {
        super.onPause()
        // Hides the keyboard that render opened whenever the screen leaves the foreground.
        ActivityJumper.hideKeyboard(et_content)
    }

    // Last text that passed the 100-character check. It starts empty, and the field is restored to
    // it on overflow.
    private var temp = ""
}
