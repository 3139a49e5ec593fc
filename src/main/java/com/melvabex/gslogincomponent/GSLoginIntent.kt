/*
 * Declares the sealed set of user actions that the login and phone-binding screens publish to
 * their view model. Data classes carry the typed phone and code, or an activity; objects carry
 * nothing.
 */
package com.melvabex.gslogincomponent

import android.app.Activity
import com.melvabex.gs.repository.mvi.MviIntent

/**
 * 登录、绑定手机 MVI Intent类
 */
sealed class GSLoginIntent : MviIntent {
    data class LoginCodeIntent(val phone: String) : GSLoginIntent()
    data class BindCodeIntent(val phone: String) : GSLoginIntent()
    data class BindCheckIntent(val phone: String, val code: String) : GSLoginIntent()
    data class BindOldCodeIntent(val phone: String) : GSLoginIntent()
    data class BindOldCheckIntent(val phone: String, val code: String) : GSLoginIntent()
    /**
     * GSBindPhoneActivity fills code with its key_seq_id extra, the old number's checked code, not
     * a freshly typed one.
     */
    data class BindNewCodeIntent(val phone: String, val code: String) : GSLoginIntent()
    data class BindNewCheckIntent(val phone: String, val code: String) : GSLoginIntent()
    object LoginResetIntent : GSLoginIntent()
    object WXLoginIntent : GSLoginIntent()
    data class QQLoginIntent(val activity: Activity) : GSLoginIntent()
    data class PhoneLoginIntent(val phone: String, val code: String) : GSLoginIntent()
    object AuthorityTipIntent : GSLoginIntent()
    object AuthorityIntent : GSLoginIntent()
}
