/*
 * Hosts one chat screen, reached by the /im/chat route or by start(), and picks its fragment from
 * the ChatComeParams passed under "chat_params". onCreate reads those params and calls
 * initFragment, which puts a single, family group or group chat fragment into fragment_container.
 * The companion keeps the latest created instance in current, and onDestroy clears it only if it
 * still points here. Gift results for request 11100 go to the fragment's showGiftDialog.
 */
package com.melvabex.imbizcomponent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gsbasecomponent.activity.BaseActivity
import com.melvabex.gsbasecomponent.ui.startActivitySafely
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.imbizcomponent.fragment.FamilyGroupChatFragment
import com.melvabex.imbizcomponent.fragment.GroupChatFragment
import com.melvabex.imbizcomponent.fragment.ImChatFragment
import com.melvabex.imbizcomponent.fragment.SingleChatFragment

/**
 * 聊天界面容器， depending on conversationType, output different chat fragment
 */
@Route(path = "/im/chat")
class ImChatActivity : BaseActivity() {

    lateinit var fragment: ImChatFragment
    private var chatComeParams: ChatComeParams? = null

    companion object {

        /**
         * Static reference to the most recently created chat activity, which stays reachable until
         * it is cleared.
         */
        private var current: ImChatActivity? = null

        fun getCurrent(): ImChatActivity? = current

        fun setCurrent(activity: ImChatActivity?) {
            current = activity
        }

        fun start(context: Context, chatParams: ChatComeParams) {
            val intent = Intent(context, ImChatActivity::class.java)
            // Stored under the same key that onCreate reads back.
            intent.putExtra("chat_params", chatParams)
            startActivitySafely(context, intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_im_chat_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTranslucent(window, true)
        current = this
        // The safe cast gives null when extras are missing or hold another type; then initFragment
        // adds no fragment.
        val params = intent.extras?.getSerializable("chat_params") as? ChatComeParams
        chatComeParams = params
        initFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer chat screen, created before this one is destroyed,
        // registered as current.
        if (current === this) setCurrent(null)
    }

    private fun initFragment() {
        val conversationType = chatComeParams?.conversationType
        // Type 1 gives a single chat and type 2 a group chat. Any other type, or null params,
        // leaves fragment unset and adds nothing.
        val fragmentReal = when (conversationType) {
            1 -> {
                SingleChatFragment()
            }
            2 -> {
                val targetID = chatComeParams?.targetId
                val familyId = GSUserManager.getInstance()?.userModel?.profile?.family_id
                // For example, a targetId of 42 with the user's family_id of 42 gives
                // FamilyGroupChatFragment, and any other target gives GroupChatFragment.
                if (targetID == familyId) {
                    FamilyGroupChatFragment()
                } else {
                    GroupChatFragment()
                }
            }
            else -> null
        }
        if (fragmentReal != null) {
            this.fragment = fragmentReal
            // The fragment receives the whole extras bundle, so it can read "chat_params" itself.
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results that are not OK are dropped before any request code is checked.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            11100 -> {
                // A missing or wrongly typed extra passes null on to showGiftDialog.
                val params = data?.getSerializableExtra("IM_CHAT_COME_PARAMS") as? ChatComeParams
                fragment.showGiftDialog(params)
            }
        }
    }

}
