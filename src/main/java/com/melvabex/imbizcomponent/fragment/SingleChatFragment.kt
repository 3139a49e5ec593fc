/*
 * Specializes the shared chat fragment for one-to-one chats. It reports conversation type 1 and
 * supplies a PrivateMsgSender as the send strategy. It points the follow tip, gift board and
 * more-options screen at the chat target held in chatParams. The follow tip is shown or hidden as
 * the view model's concernSomeoneLiveData changes, and clearMessages runs on each resume.
 */
package com.melvabex.imbizcomponent.fragment

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.melvabex.gscommoncomponent.user.rx.clicks
import com.melvabex.gsgiftcomponent.view.GiftModelView
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.activity.SingleChatMoreActivity
import com.melvabex.imbizcomponent.fragment.msgcenter.ChatViewModel
import com.melvabex.imbizcomponent.sender.PrivateMsgSender
import com.melvabex.imbizcomponent.contract.MessageSender as ImChatStrategy
import com.melvabex.imbizcomponent.view.ImFollowTipView

class SingleChatFragment : ImChatFragment() {

    override fun mConversationType(): Int {
        return 1
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Gives the follow tip the target's id; the observer below only toggles its visibility.
        view!!.findViewById<ImFollowTipView>(R.id.returnFollowTip).uid = chatParams.targetId
        (viewModel as ChatViewModel).concernSomeoneLiveData.observe(this, Observer {
            // Comparing with true hides the tip for both false and null values.
            view!!.findViewById<ImFollowTipView>(R.id.returnFollowTip).visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }

    override fun imchatStrategy(): ImChatStrategy {
        return PrivateMsgSender()
    }

    override fun  initGiftBusiness(){
        super.initGiftBusiness()
        // A tap opens the gift board only while isCheckRealName is false; otherwise it is ignored.
        view!!.findViewById<ImageView>(R.id.img_gift).clicks().subscribe {
            if (!isCheckRealName) {
                openGiftBoard()
            }
        }
        val giftModelView = view!!.findViewById<GiftModelView>(R.id.giftModelView)
        giftModelView.setImType(chatParams.conversationType)
        // Group id is fixed at 0L, and the recipient is the chat's own params.
        giftModelView.groupId = 0L
        giftModelView.userToPresent = chatParams
        // A finished send plays the gift animation, a send shows the gift image in giftView, and
        // board visibility is mirrored into giftBoardFlag.
        giftModelView?.sendSuccessCallback = { showGiftAnimator() }
        giftModelView?.onSendCallback = {
            giftView?.setImageURI(it.img)
        }
        giftModelView?.setIsShow { giftBoardFlag = it }
        // setup runs after the type, recipient and callbacks are set.
        giftModelView.setup()
    }

    override fun menuOnClick() {
        // Opens the more-options screen with this chat's target id, type and name.
        SingleChatMoreActivity.launch(requireContext(),
            chatParams.targetId,
            chatParams.conversationType,
            chatParams.name)
    }
    override fun onResume() {
        super.onResume()
        clearMessages()
    }

}
