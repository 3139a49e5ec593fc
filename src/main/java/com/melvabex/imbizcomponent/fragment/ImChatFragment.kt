/*
 * Runs one conversation's chat screen for subclasses that supply the conversation type, the
 * message sender and the menu action. onFinishInflate reads the ChatComeParams, wires the views,
 * registers a live-message callback with the IM service and asks for the newest page. Every page
 * and live batch passes through show, which drops rows already shown, keeps failed messages for
 * resend and hands rows to ImChatAdapter. Text, image and resend all report through sendListener,
 * which inserts, confirms or fails a row and keeps the sent map in step. Each Page result enables
 * LoadMoreTrigger from hasMore.
 */
package com.melvabex.imbizcomponent.fragment

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.melvabex.gsbasecomponent.fragment.BaseFragment
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.photo.ImageFinishEntity
import com.melvabex.gscommoncomponent.user.photo.activity.PickLocalImgActivity
import com.melvabex.gsgiftcomponent.view.GiftModelView
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.contract.MessageSender
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity
import com.melvabex.imbizcomponent.fragment.adapter.ImChatAdapter
import com.melvabex.imbizcomponent.fragment.msgcenter.ChatViewModel
import com.melvabex.imbizcomponent.mapper.ChatMessageMapper
import com.melvabex.imbizcomponent.mapper.LoadMoreTrigger
import com.melvabex.imbizcomponent.mapper.MaxLengthInputFilter
import com.melvabex.imbizcomponent.model.BaseMessageModel
import com.obronix.common.newimcomponent.ImServiceLocator
import com.obronix.common.newimcomponent.api.listener.ChatMessageListener
import com.obronix.common.newimcomponent.api.listener.SendMsgListener
import com.obronix.common.newimcomponent.api.model.request.NWChatMessageRequest

/**
 * The chat screen of one conversation (arguments: "chat_params"): its messages (the newest page,
 * older pages as the list is scrolled up, live ones as they come), text and image sending through
 * the subclass's sender, resending a failed message, the gift board and the menu.
 */
abstract class ImChatFragment : BaseFragment() {
    /**
     * Read from the arguments first in onFinishInflate, because request, the send calls and the
     * gift board all use it.
     */
    lateinit var chatParams: ChatComeParams
    lateinit var chatAdapter: ImChatAdapter
    lateinit var viewModel: ChatViewModel
    var isCheckRealName = false
    /**
     * Only read here, by the touch listener on the message list; while it is false, touches reach
     * the rows as usual.
     */
    var giftBoardFlag = false
    var giftView: SimpleDraweeView? = null
    /**
     * Taken from imchatStrategy once per view. Text, image and resend all go through it.
     */
    private lateinit var sender: MessageSender
    private lateinit var list: RecyclerView
    /**
     * Created before the first page is asked for, because every Page result enables or disables
     * it.
     */
    private lateinit var loadMore: LoadMoreTrigger
    /** The messages shown that may be resent, by their local id. */
    private val sent = HashMap<Long, ChatMessageItemEntity>()
    /**
     * Builds a fresh request from chatParams on each access, so the three loads never share one
     * object. It needs chatParams, so it is used only after onFinishInflate.
     */
    private val request get() = NWChatMessageRequest().also {
        it.targetId = chatParams.targetId
        it.conversationType = chatParams.conversationType
    }

    abstract fun mConversationType(): Int
    abstract fun imchatStrategy(): MessageSender
    abstract fun menuOnClick()

    override fun getLayoutId(): Int = R.layout.fragment_im_chat

    /**
     * The order matters. chatParams and sender are set before any listener that uses them. The
     * live callback and the first load come last, once the adapter, list and loadMore exist.
     */
    override fun onFinishInflate() {
        val root = requireView()
        chatParams = requireArguments().getSerializable("chat_params") as ChatComeParams
        viewModel = ViewModelProvider(this).get(ChatViewModel::class.java)
        sender = imchatStrategy()
        root.findViewById<TextView>(R.id.tv_title).text = chatParams.name
        root.findViewById<View>(R.id.icon_back).setOnClickListener { requireActivity().finish() }
        root.findViewById<View>(R.id.icon_menu).setOnClickListener { menuOnClick() }
        giftView = root.findViewById(R.id.gift_anim)
        chatAdapter = ImChatAdapter(chatParams.conversationType)
        // The row reports a local id. Only messages held in sent can be resent; any other id does
        // nothing.
        chatAdapter.setResendListener { _, localId -> sent[localId]?.let { resend(it) } }
        list = root.findViewById(R.id.rv_chat)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = chatAdapter
        // a touch on the messages closes an open gift board and goes no further, so the input bar and the newest rows show
        list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only a down event counts, so a scroll that starts while the board is closed is
                // never taken.
                if (!giftBoardFlag || e.action != MotionEvent.ACTION_DOWN) return false
                root.findViewById<View>(R.id.giftModelView).visibility = View.GONE
                return true
            }
        })
        loadMore = LoadMoreTrigger(list) { loadOlder() }
        val input = root.findViewById<EditText>(R.id.et_input)
        input.filters = arrayOf(MaxLengthInputFilter(resources.getInteger(R.integer.im_max_text_length), requireContext()))
        root.findViewById<View>(R.id.btn_send).setOnClickListener {
            val text = input.text.toString()
            // Blank text is ignored. The field is cleared as soon as the text is handed over, not
            // on success, so a failure shows on the row, not in the input.
            if (text.isNotBlank()) {
                sender.sendGroupMessage(text, GSUserManager.getInstance().userInfo, chatParams, sendListener)
                input.setText("")
            }
        }
        root.findViewById<View>(R.id.img_photo).setOnClickListener {
            startActivityForResult(Intent(context, PickLocalImgActivity::class.java), REQUEST_IMAGE)
        }
        initMenuLeftPanel(root.findViewById(R.id.menu_left_panel))
        initGiftBusiness()
        // Only conversation type 1 asks ChatViewModel whether to show the follow tip.
        if (chatParams.conversationType == 1) {
            viewModel.checkConcern(chatParams.targetId)
        }
        // Live messages arrive as newest rows. resetChat in onDestroyView drops this callback
        // before the list goes away.
        ImServiceLocator.getImService().setupChat(chatParams.targetId, chatParams.conversationType,
            ChatMessageItemEntity::class.java) { show(it, false) }
        // Page(false) puts this first page at the end and scrolls to its last row.
        ImServiceLocator.getImService().loadLocalMessages(request, ChatMessageItemEntity::class.java, Page(false))
    }

    override fun onDestroyView() {
        ImServiceLocator.getImService().resetChat()
        super.onDestroyView()
    }

    /** Fetches the messages the server has since those shown (after the screen was away). */
    fun clearMessages() {
        ImServiceLocator.getImService().loadLocalMessages(request, ChatMessageItemEntity::class.java, object : Page(false) {
            override fun onSuccess(messages: List<ChatMessageItemEntity>, hasMore: Boolean) {
                // The count is taken before clearing so the removal matches the rows dropped. For
                // example, 30 shown rows removes 0..29, and super then shows the loaded page as
                // new rows.
                val shown = chatAdapter.getList().size
                chatAdapter.getList().clear()
                chatAdapter.notifyItemRangeRemoved(0, shown)
                super.onSuccess(messages, hasMore)
            }
        })
    }

    open fun initMenuLeftPanel(container: FrameLayout) {}

    open fun initGiftBusiness() {}

    /** Opens the gift board for the chat's peer. */
    fun openGiftBoard() = openGiftBoardWith(chatParams)

    fun openGiftBoardWith(params: ChatComeParams) {
        val board = requireView().findViewById<GiftModelView>(R.id.giftModelView)
        board.userToPresent = params
        board.visibility = View.VISIBLE
    }

    /** The home page asked (result of request 11100) for the gift board of the user it shows. */
    fun showGiftDialog(params: ChatComeParams?) {
        params?.let { openGiftBoardWith(it) }
    }

    fun showGiftAnimator() {
        giftView?.visibility = View.VISIBLE
        // The animation view shows for 2000 ms and is then hidden.
        giftView?.postDelayed({ giftView?.visibility = View.GONE }, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getParcelableExtra<ImageFinishEntity>("PIC_FINISH_INFO")?.path
        // All three must hold: the request is this screen's image pick, the picker returned OK,
        // and it sent a path. A cancelled pick sends nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK && path != null) {
            sender.sendMessageTo(path, GSUserManager.getInstance().userInfo, chatParams, sendListener)
        }
    }

    private fun loadOlder() {
        ImServiceLocator.getImService().loadOlderMessages(request, ChatMessageItemEntity::class.java, Page(true))
    }

    private fun resend(entity: ChatMessageItemEntity) {
        sender.sendMessage(GSUserManager.getInstance().userInfo, chatParams, entity, object : SendMsgListener<ChatMessageItemEntity> {
            // The failed row already exists, so it is re-sorted rather than inserted again.
            // Results go to sendListener so sent and the row update as on a first send.
            override fun onSending(msgEntity: ChatMessageItemEntity) = chatAdapter.reSendSort(msgEntity)
            override fun onSuccess(msgEntity: ChatMessageItemEntity) = sendListener.onSuccess(msgEntity)
            override fun onFailed(errorCode: Int, errorMsg: String?, msgEntity: ChatMessageItemEntity?) =
                sendListener.onFailed(errorCode, errorMsg, msgEntity)
        })
    }

    private fun show(all: List<ChatMessageItemEntity>, older: Boolean) {
        // a message already shown (this first page and a subclass's reload on resume cross) shows once
        val shown = chatAdapter.getList().mapNotNull { (it as? BaseMessageModel)?.msgId?.takeIf { id -> id != 0L } }.toSet()
        // A message with id 0 is never dropped, because 0 is kept out of shown. Example: rows with
        // ids 5 and 7 and an incoming batch of 7 and 8 shows only 8.
        val messages = all.filter { it.messageId !in shown }
        // Status 2 messages are kept by sequenceId so a tap on their error icon can resend them.
        messages.filter { it.status == 2 }.forEach { sent[it.sequenceId] = it }
        val rows = ChatMessageMapper.convertMessages(messages)
        if (older) {
            chatAdapter.onFetchMore(rows)
        } else {
            chatAdapter.onNewMessage(rows)
            // New rows go at the bottom and the list jumps to the last one. Older pages are added
            // on top without scrolling.
            list.scrollToPosition(chatAdapter.itemCount - 1)
        }
    }

    private val sendListener = object : SendMsgListener<ChatMessageItemEntity> {
        override fun onSending(msgEntity: ChatMessageItemEntity) {
            // The local copy appears at once, before the server answers, and the list scrolls to
            // it.
            chatAdapter.insertLocalMessage(msgEntity)
            list.scrollToPosition(chatAdapter.itemCount - 1)
        }

        override fun onSuccess(msgEntity: ChatMessageItemEntity) {
            // Once sent, the message can no longer be resent, so it leaves the map.
            sent.remove(msgEntity.sequenceId)
            chatAdapter.onSendSuccess(msgEntity)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?, msgEntity: ChatMessageItemEntity?) {
            ToastUtil.show(errorMsg)
            // With no entity, only the toast shows. Otherwise the message is kept for resend and
            // its row turns to the failed state.
            msgEntity?.let {
                sent[it.sequenceId] = it
                chatAdapter.onSendFailed(it.sequenceId)
            }
        }
    }

    /** A page of messages: the newest (shown at the end) or an older one (shown on top). */
    private open inner class Page(private val older: Boolean) : ChatMessageListener<ChatMessageItemEntity> {
        /**
         * hasMore decides whether scrolling up asks again. A failure re-enables loading so the
         * next scroll retries.
         */
        override fun onSuccess(messages: List<ChatMessageItemEntity>, hasMore: Boolean) {
            show(messages, older)
            loadMore.setEnabled(hasMore)
        }

        override fun onFailed(errorCode: Int, errorMessage: String?) {
            loadMore.setEnabled(true)
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to tell the image pick's result from others.
         */
        private const val REQUEST_IMAGE = 11101
    }
}
