/*
 * Shows a settings screen for another user, identified by a uid passed in the launching Intent,
 * with a blacklist switch and a delete-buddy button. Clicks become GSUserIntent values pushed onto
 * intentPublisher, and GSUserSettingViewModel maps them to repository actions. render receives
 * each GSUserViewState and uses its effectState to show or dismiss a loading dialog, toast
 * messages, and update the switch image and the delete button's visibility. The switch handler
 * reads the current viewState to choose which intent to send, so it depends on isBlack having been
 * kept current by earlier results.
 */
package com.melvabex.gsusercomponent.view.homepage.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.quavatro.ingkee.base.ui.dialog.LoadingDialog
import com.melvabex.gs.repository.mvi.MviBaseActivity
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gscommoncomponent.util.DialogDismisser
import com.melvabex.gsusercomponent.GSUserIntent
import com.melvabex.gsusercomponent.R
import com.melvabex.gsusercomponent.view.GSUserViewState
import io.reactivex.Observable
import kotlinx.android.synthetic.main.user_activity_user_setting.*

/**
 * - Description: 用户设置
 */
class GSUserSettingActivity : MviBaseActivity<GSUserSettingViewModel, GSUserIntent, GSUserViewState>() {
    // Kept as a Lazy so the LoadingDialog is only built when dialog is first used, after the
    // Activity exists as a Context.
    private val dialogDelegate = lazy { LoadingDialog(this) }
    // -1 marks a missing uid; bindData overwrites it from the launching Intent.
    var uid: Long = -1

    companion object {
        private const val EXTRA_UID = "key_uid"

        /**
         * The uid is stored under EXTRA_UID and read back in bindData.
         */
        fun start(context: Context, uid: Long) {
            val intent = Intent(context, GSUserSettingActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            context.startActivity(intent)
        }
    }

    override fun initView() {
    }

    override fun layout(): Int = R.layout.user_activity_user_setting

    override fun intents(): Observable<MviIntent> {
        // Sends one initial request for this user's home-page data, carrying whatever uid holds at
        // the moment this is called.
        return Observable.just(GSUserIntent.LoadHomePageIntent(uid))
    }

    override fun bindData() {
        // A missing extra yields -1, which only triggers a toast; the click handlers below still
        // send that uid.
        uid = intent.getLongExtra(EXTRA_UID, -1)
        if (uid == -1L) {
            ToastUtil.show("无id")
        }
        // The view model turns DeleteBuddy into an AddAndDeleteBuddyAction with state 0.
        RxViewBindings.clicks(tv_delete).subscribe {
            intentPublisher.onNext(GSUserIntent.DeleteBuddy(uid))
        }
        // Toggles the blacklist state depending on the current one
        RxViewBindings.clicks(iv_switch).subscribe {
            // When currently blacklisted, BlackOffBuddy is sent (state 0); otherwise BlackOnBuddy
            // (state 1).
            if (viewState.data.isBlack) {
                intentPublisher.onNext(GSUserIntent.BlackOffBuddy(uid))
            } else {
                intentPublisher.onNext(GSUserIntent.BlackOnBuddy(uid))
            }
        }
    }

    override fun render(state: GSUserViewState) {
        // ShowLoading comes from InFlight results and ShowLoadingError from Failure results; every
        // branch except ShowLoading dismisses the dialog.
        when (state.effectState) {
            GSUserViewState.EffectState.ShowLoading -> {
                dialog.setCancelable(false)
                dialog.setMessage("正在处理...")
                dialog.show()
            }
            GSUserViewState.EffectState.ShowLoadingError -> {
                // errorTip is a nullable error message, so an empty toast is shown when it is
                // null.
                ToastUtil.show(state.data.errorTip ?: "")
                DialogDismisser.dismissDialog(this, dialog)
            }
            GSUserViewState.EffectState.Black -> {
                DialogDismisser.dismissDialog(this, dialog)
                ToastUtil.show(state.data.toast)
                if (state.data.isBlack) {
                    iv_switch.setImageResource(R.drawable.common_switch_on)
                } else {
                    iv_switch.setImageResource(R.drawable.common_switch_off)
                }
            }
            GSUserViewState.EffectState.Buddy -> {
                DialogDismisser.dismissDialog(this, dialog)
                // After a successful delete, isBuddy is false, so the button hides and the toast
                // explains why.
                tv_delete.visibility = if (state.data.isBuddy) View.VISIBLE else View.GONE
                if (!state.data.isBuddy)
                    ToastUtil.showLong(state.data.toast)
            }else ->{
                // Covers NONE, set after the home-page load succeeds, and syncs both the switch
                // and the delete button in one pass.
                DialogDismisser.dismissDialog(this, dialog)
                if (state.data.isBlack) {
                    iv_switch.setImageResource(R.drawable.common_switch_on)
                } else {
                    iv_switch.setImageResource(R.drawable.common_switch_off)
                }
                tv_delete.visibility = if (state.data.isBuddy) View.VISIBLE else View.GONE

            }
        }
    }


    // Reading dialog creates the LoadingDialog on first access and reuses that same instance
    // afterwards.
    private val dialog: LoadingDialog by dialogDelegate
}
