/*
 * Provides a group chat screen on top of ImChatFragment, using GroupMsgSender to send messages.
 * Its gift setup matches FamilyGroupChatFragment: the gift button only shows a hint, a portrait
 * tap opens the gift board for that member, and isCheckRealName blocks both. GiftModelView gets
 * the conversation type and group id before initData. No extra left-panel button is added, and the
 * conversation type code is 2.
 */
package com.melvabex.imbizcomponent.fragment

import android.widget.ImageView
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsgiftcomponent.view.GiftModelView
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.activity.SingleChatMoreActivity
import com.melvabex.imbizcomponent.sender.GroupMsgSender
import com.melvabex.imbizcomponent.contract.MessageSender as ImChatStrategy

class GroupChatFragment : ImChatFragment() {
    override fun imchatStrategy(): ImChatStrategy {
        return GroupMsgSender()
    }

    override fun initGiftBusiness() {
        super.initGiftBusiness()
        // A hint only. Gifts are sent by tapping a member, and nothing happens when
        // isCheckRealName is true.
        view?.findViewById<ImageView>(R.id.img_gift)!!
                .clicks()
                .subscribe {
                    if (isCheckRealName) return@subscribe
                    ToastUtil.show("点击用户头像即可完成送礼")
                }
        // Tapping a member opens the gift board with that member's uid, nick and portrait.
        chatAdapter.setPortraitClickListener {
            if (isCheckRealName) return@setPortraitClickListener
            openGiftBoardWith(ChatComeParams(it.uid, 2, it.nick, it.portrait))
        }
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!
                .setImType(chatParams.conversationType)
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!
                .setGroupId(chatParams.targetId)
        // On a successful send, the gift animation plays.
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setSendSuccessCallback {
            showGiftAnimator()
        }
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setOnSendCallback {
            giftView?.setImageURI(it.img)
        }
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setIsShow {
            // Keeps the board's shown state as GiftModelView reports it.
            giftBoardFlag = it
        }
        // Runs after the type, group id and callbacks are set.
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!.initData()
    }

    override fun menuOnClick() {
        SingleChatMoreActivity.launch(requireContext(), chatParams.targetId, chatParams.conversationType)
    }

    // Conversation type code used for group chats
    override fun mConversationType(): Int {
        return 2;
    }
}
