/*
 * Edits the nickname. intents() emits Load, and render fills the box with the loaded name.
 * initView binds text-change, clear and save listeners that keep the save button and counter in
 * step. Save writes the nick into the cached GSUserInfo and sends a SaveInfo intent through
 * intentPublisher. When render sees the SaveInfo effect, it shows a toast, copies userModel into
 * userInfo and finishes.
 */
package com.melvabex.gsusercomponent.view.edit

import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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

/**
 * 昵称修改
 *
 */
class GSUserNameEditActivity : MviBaseActivity<GSUserEditViewModel, GSUserIntent, GSUserViewState>() {

    /**
     * 默认字体颜色，当控件不可用时设置
     */
    private val colorDefaultValue = Color.parseColor("#D5D5D5")


    /**
     * 非默认字体颜色
     */
    private val colorHaveValue = Color.parseColor("#FC7D05")


    /**
     * Holds the last text of at most 15 characters, so an edit that goes over the limit can be
     * rolled back to it.
     */
    private var lastValidText: String = ""

    override fun layout(): Int {
        return R.layout.user_activity_edit_name
    }

    override fun initView() {
        // Blank input, meaning empty or whitespace only, hides the clear icon and greys out and
        // disables save; any other text shows the icon and enables save.
        RxViewBindings.textChanges(findViewById(R.id.et_content)).subscribe {
            if (it.isBlank()) {
                findViewById<ImageView>(R.id.iv_cancel).visibility = View.GONE
                findViewById<TextView>(R.id.tv_save).setTextColor(colorDefaultValue)
                findViewById<TextView>(R.id.tv_save).isEnabled = false
            } else {
                findViewById<ImageView>(R.id.iv_cancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).setTextColor(colorHaveValue)
                findViewById<TextView>(R.id.tv_save).isEnabled = true
            }
            // For text over 15 characters, such as an 18-character paste, the box is reset to
            // lastValidText and the cursor is put at its end.
            if (it.length > 15) {
                ToastUtil.show("字数超出限制")
                findViewById<EditText>(R.id.et_content).setText(lastValidText)
                findViewById<EditText>(R.id.et_content).setSelection(findViewById<EditText>(R.id.et_content).text.length)
            } else {
                lastValidText = it.toString()
                // Only reached for 15 or fewer characters, so the counter reads the length out of
                // 15, for example 7/15.
                findViewById<TextView>(R.id.tv_max_count).text =if(it.length>15) "15/15" else  it.length.toString() + "/15"
            }
        }
        RxViewBindings.clicks(findViewById(R.id.iv_cancel)).subscribe {
            findViewById<EditText>(R.id.et_content).setText("")
        }
        RxViewBindings.clicks(findViewById(R.id.tv_save)).subscribe {
            // Names with spaces are refused before anything is changed or sent.
            if (TextChecker.containsSpace(findViewById<EditText>(R.id.et_content).text.toString())) {
                ToastUtil.show("昵称中不得有空格")
                return@subscribe
            }
            // If userInfo or its profile is null, no nick is written, and SaveInfo still carries
            // user as it is.
            val user = GSUserManager.getInstance().userInfo
            user?.profile?.nick=findViewById<EditText>(R.id.et_content).text.toString()
            intentPublisher.onNext(GSUserIntent.SaveInfo("修改成功",user))
        }

    }

    override fun bindData() {

    }

    override fun intents(): Observable<MviIntent> {
        return Observable.just(GSUserIntent.Load)
    }

    /**
     * Hides the keyboard on pause, matching the showKeyboard call in render.
     */
    override fun onPause() {
        super.onPause()
        ActivityJumper.hideKeyboard(findViewById<EditText>(R.id.et_content))
    }


    override fun render(state: GSUserViewState) {
        when (state.effectState) {
            GSUserViewState.EffectState.ShowLoading -> {

            }
            GSUserViewState.EffectState.ShowLoadingError -> {
                ToastUtil.show(state.userViewState.errorMessage)
            }
            // userInfo is replaced only here, after the save result arrives, and then the screen
            // closes.
            GSUserViewState.EffectState.SaveInfo -> {
                ToastUtil.show(state.userViewState.message)
                // Refreshes the cached userInfo from userModel after a save.
                GSUserManager.getInstance().userInfo = GSUserManager.getInstance().userModel
                finish()
            }
            else -> {

                // For any other effect state with a loaded user, save is enabled only for a
                // non-blank name. Names longer than 15 characters are cut to their first 15, for
                // example 20 becomes 15. The cursor then moves to the end and the keyboard opens.
                if (state.userViewState?.user != null) {
                    if (state.userViewState?.user!!.name.isBlank()) {
                        findViewById<TextView>(R.id.tv_save).setTextColor(colorDefaultValue)
                        findViewById<TextView>(R.id.tv_save).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.tv_save).setTextColor(colorHaveValue)
                        findViewById<TextView>(R.id.tv_save).isEnabled = true
                    }
                    findViewById<EditText>(R.id.et_content).setText(  if(state.userViewState?.user!!.name.length>15) state.userViewState?.user!!.name.substring(0,15)  else   state.userViewState?.user!!.name)
                    findViewById<EditText>(R.id.et_content).setSelection(findViewById<EditText>(R.id.et_content).text.length)
                    ActivityJumper.showKeyboard(findViewById(R.id.et_content))
                }
            }

        }
    }


}
