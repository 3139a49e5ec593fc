/*
 * Shows a slide-up dialog for sending a gift to one member of a group chat. The header shows the
 * recipient's name and portrait, and tapping the portrait opens that user's home page with the
 * group id. onCreate sets up the GiftModelView panel with the group id, conversation type 2, the
 * IM_LIGHT theme and the recipient, and forwards its send events to the constructor callbacks.
 * show and dismiss report visibility through showCallback after the base call.
 */
package com.melvabex.gsgiftcomponent

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.wellara.gaia.widget.commonui.SGPortraitView
import com.melvabex.gs.repository.gift.GiftModels
import com.melvabex.gsbasecomponent.ui.findActivity
import com.melvabex.gscommoncomponent.dialog.BaseSlideDialog
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.rx.RxViewBindings
import com.melvabex.gsgiftcomponent.ext.jumpHomePage
import com.melvabex.gsgiftcomponent.view.GiftModelView

class GroupChatGiftDialog(
    context: Context,
    private val userToPresent: ChatComeParams,
    private val groupId: Long,
    private val sendSuccessCallback: ((Boolean) -> Unit)? = null, //送礼是否成功
    private val onSendCallback: ((gift: GiftModels.Gift?) -> Unit)? = null,
    private val showCallback: ((isShow: Boolean) -> Unit)? = null,
) : BaseSlideDialog(context) {

    companion object {
        /**
         * Does nothing when the context or recipient is null, and the dialog it builds leaves
         * onSendCallback and showCallback unset.
         */
        @JvmStatic
        fun show(
            context: Context?,
            userToPresent: ChatComeParams?,
            groupId: Long,
            sendSuccessCallback: ((Boolean) -> Unit)? = null
        ) {
            if (context == null || userToPresent == null) return
            GroupChatGiftDialog(
                context,
                userToPresent,
                groupId,
                sendSuccessCallback
            ).show()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * showCallback receives true only after the base show has run, and dismiss below reports false
     * in the same way.
     */
    override fun show() {
        super.show()
        showCallback?.invoke(true)
    }

    override fun dismiss() {
        super.dismiss()
        showCallback?.invoke(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_group_chat_gift_panel_view)
        findViewById<TextView>(R.id.user_name).text = userToPresent.name
        findViewById<SGPortraitView>(R.id.user_portrait).setPortrait(userToPresent.portrait)
        // This writes into the caller's own ChatComeParams object, so the caller also sees type 2
        // afterwards, and the panel's setImType call below reads this value.
        userToPresent.conversationType = 2// GroupChatGiftDialog 内部只需赠送群聊直接填写为2
        //点击头像跳转到个人主页
        RxViewBindings.clicks(findViewById<SGPortraitView>(R.id.user_portrait)).subscribe {
            jumpHomePage(
                findActivity(context)!!,
                userToPresent,
                familyld = groupId
            )
        }
        findViewById<GiftModelView>(R.id.giftPanelView).groupId = groupId
        findViewById<GiftModelView>(R.id.giftPanelView).setImType(userToPresent.conversationType)
        findViewById<GiftModelView>(R.id.giftPanelView).updateUiByTheme(Theme.IM_LIGHT)
        // onSend passes only the gift to onSendCallback and drops toUser, then dismisses, which
        // also reports false through showCallback, while success is forwarded separately through
        // onSendResult.
        findViewById<GiftModelView>(R.id.giftPanelView).setSendCallback(
            object : GiftModelView.SendGiftCallback {
                override fun onSendResult(success: Boolean) {
                    sendSuccessCallback?.invoke(success)
                }

                override fun onSend(giftEntity: GiftModels.Gift, toUser: ChatComeParams) {
                    onSendCallback?.invoke(giftEntity)
                    dismiss()
                }
            })

        // The panel receives the same recipient object, whose conversationType is already 2.
        findViewById<GiftModelView>(R.id.giftPanelView).updateSendTo(userToPresent)
    }
}
