/*
 * Provides a family group chat screen on top of ImChatFragment, using GroupMsgSender to send
 * messages. initGiftBusiness first runs the base setup, then attaches click handlers and
 * configures GiftModelView with the conversation type and group id before initData loads it. Gifts
 * go to a member whose portrait is tapped, and isCheckRealName is read at click time to block both
 * the hint and the board. The menu opens SingleChatMoreActivity, and an extra left-panel button
 * opens family management.
 */
package com.melvabex.imbizcomponent.fragment

import android.widget.FrameLayout
import android.widget.ImageView
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsgiftcomponent.view.GiftModelView
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.activity.SingleChatMoreActivity
import com.melvabex.imbizcomponent.sender.GroupMsgSender
import com.melvabex.imbizcomponent.contract.MessageSender as ImChatStrategy
import org.koin.android.ext.android.inject

class FamilyGroupChatFragment : ImChatFragment() {

    /**
     * A new GroupMsgSender is created on each call.
     */
    override fun imchatStrategy(): ImChatStrategy {
        return GroupMsgSender()
    }

    /**
     * Koin resolves this lazily, on first access inside the family button's click handler.
     */
    val sevice: RouteService by inject()

    override fun initGiftBusiness() {
        super.initGiftBusiness()
        // The gift button does not open the board. Gifts go to a member picked by tapping them, so
        // this only shows a hint, and only when isCheckRealName is false.
        view?.findViewById<ImageView>(R.id.img_gift)!!
                .clicks()
                .subscribe {
                    if (isCheckRealName) return@subscribe
                    ToastUtil.show("点击用户头像即可完成送礼")
                }
        // Tapping a user opens the gift board aimed at that member. Nothing happens when
        // isCheckRealName is true.
        chatAdapter.setPortraitClickListener {
            if (isCheckRealName) return@setPortraitClickListener
            openGiftBoardWith(ChatComeParams(it.uid, 2, it.nick, it.portrait))
        }
        // The type and group id are set here, before initData runs as the last step of this
        // method.
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!
                .setImType(chatParams.conversationType)
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!
                .setGroupId(chatParams.targetId)
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setSendSuccessCallback {
            showGiftAnimator()
        }
        // giftView shows the image of the gift passed to this callback.
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setOnSendCallback {
            giftView?.setImageURI(it.img)
        }
        // giftBoardFlag follows the board's shown state as GiftModelView reports it.
        view?.findViewById<GiftModelView>(R.id.giftModelView)?.setIsShow {
            giftBoardFlag = it
        }
        view?.findViewById<GiftModelView>(R.id.giftModelView)!!.initData()
    }

    override fun menuOnClick() {
        // The group's target id and conversation type are passed to the more-info screen.
        SingleChatMoreActivity.launch(requireContext(), chatParams.targetId, chatParams.conversationType)
    }

    override fun initMenuLeftPanel(container: FrameLayout) {
        super.initMenuLeftPanel(container)
        val businessView = ImageView(context)
        businessView.setImageResource(R.drawable.icon_family_main)
        businessView.clicks().subscribe {
            // chatParams.targetId is passed for both arguments of openFamilyManager.
            sevice.openFamilyManager(requireContext(), chatParams.targetId, chatParams.targetId)
        }
        container.addView(businessView)
    }

    // Conversation type code used for family group chats
    override fun mConversationType(): Int {
        return 88;
    }
}
