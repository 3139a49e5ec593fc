/*
 * Backs the conversation list with a CommonAdapter whose three model types each get their own row
 * view but share ConversationPresenter. MsgCenterViewModel feeds two streams: conversationLiveData
 * replaces the whole list, and conversationHistory appends older rows and says whether more exist.
 * The scroll listener, gated by hasMore, asks for history, while the unread listener and onResume
 * ask for the first page again. The unread listener and the empty-text observer are added in
 * onFinishInflate and removed in onDestroyView, because they are fields that outlive the view.
 */
package com.melvabex.imbizcomponent.fragment.msgcenter

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvabex.gsbasecomponent.fragment.BaseFragment
import com.melvabex.gsbasecomponent.multyAdapter.CommonAdapter
import com.melvabex.gsbasecomponent.multyAdapter.presenter.BasePresenter
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog
import com.melvabex.gscommoncomponent.dialog.DialogHelper
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.util.TimeHelper
import com.melvabex.imbizcomponent.ContactActivity
import com.melvabex.imbizcomponent.R
import com.melvabex.imbizcomponent.entity.GsDeleteConversationEntity
import com.melvabex.imbizcomponent.entity.GsMarkConversationRead
import com.melvabex.imbizcomponent.fragment.chatlistbiz.itemView.ItemFamilyGroupChatView
import com.melvabex.imbizcomponent.fragment.chatlistbiz.itemView.ItemGroupChatView
import com.melvabex.imbizcomponent.fragment.chatlistbiz.itemView.ItemSingleChatView
import com.melvabex.imbizcomponent.fragment.chatmodel.ChatModel
import com.melvabex.imbizcomponent.fragment.chatmodel.DefaultChatModel
import com.melvabex.imbizcomponent.fragment.chatmodel.PlainChatModel
import com.melvabex.imbizcomponent.mapper.ConversationApi
import com.melvabex.imbizcomponent.mapper.ConversationDataObserver
import com.melvabex.imbizcomponent.model.chat.BaseImChatModel
import com.obronix.common.newimcomponent.ImServiceLocator
import com.obronix.common.newimcomponent.api.listener.CommonListener
import com.obronix.common.newimcomponent.api.listener.TotalUnreadCountChangeListener
import com.wellara.gaia.widget.commonui.SGPortraitView
import org.koin.java.KoinJavaComponent

/**
 * 消息 tab: the user's conversations, the last changed first, with their previews and unread
 * counts; older ones load as the list reaches its end. The header opens the contacts. A tap opens the chat and marks it read, a
 * long press offers to delete it. The list is fetched anew on resume and whenever the unread
 * total changes (a message came in).
 */
class MsgCenterFragment : BaseFragment() {

    private lateinit var viewModel: MsgCenterViewModel
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)
    /**
     * Gates history loads. It is set false before asking, so one scroll to the end sends one
     * request, and set again from the history result.
     */
    private var hasMore = true
    /**
     * Kept so onDestroyView can unregister it from the adapter, which outlives the view.
     */
    private var emptyObserver: ConversationDataObserver? = null
    private val adapter = object : CommonAdapter<BaseImChatModel>() {
        override fun onRegister() {
            register(PlainChatModel::class.java, ItemSingleChatView.Companion::from, ::ConversationPresenter)
            register(ChatModel::class.java, ItemGroupChatView.Companion::from, ::ConversationPresenter)
            register(DefaultChatModel::class.java, ItemFamilyGroupChatView.Companion::from, ::ConversationPresenter)
        }
    }
    /**
     * Any change to the unread total reloads the first page of conversations.
     */
    private val unreadListener = TotalUnreadCountChangeListener { viewModel.loadConversationList() }

    override fun getLayoutId(): Int = R.layout.fragment_msg_center

    override fun onFinishInflate() {
        viewModel = ViewModelProvider(this).get(MsgCenterViewModel::class.java)
        val list = requireView().findViewById<RecyclerView>(R.id.rv_conversation)
        val empty = requireView().findViewById<View>(R.id.tv_empty)
        val layoutManager = LinearLayoutManager(context)
        list.layoutManager = layoutManager
        list.adapter = adapter
        adapter.registerAdapterDataObserver(object : ConversationDataObserver() {
            override fun refresh() {
                // Shows the empty text whenever the adapter has no rows at the time refresh runs.
                empty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }.also { emptyObserver = it })
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires only on a downward scroll with the last row in view; for example, 20 rows
                // with last visible index 19.
                if (hasMore && dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.itemCount - 1) {
                    hasMore = false
                    viewModel.loadConversationHistory()
                }
            }
        })
        viewModel.conversationLiveData.observe(viewLifecycleOwner) { adapter.setData(it) }
        viewModel.conversationHistory.observe(viewLifecycleOwner) { (more, older) ->
            hasMore = more
            // Older conversations are added after those shown, as a new list passed to setData.
            adapter.setData(adapter.getList() + older)
        }
        ImServiceLocator.getImService().registerTotalUnReadCountListener(unreadListener)
        requireView().findViewById<View>(R.id.tv_contacts).setOnClickListener { startActivity(Intent(context, ContactActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        // Reloads so previews and counts changed while away show.
        viewModel.loadConversationList()
    }

    override fun onDestroyView() {
        ImServiceLocator.getImService().unRegisterTotalUnReadCountListener(unreadListener)
        emptyObserver?.let { adapter.unregisterAdapterDataObserver(it) }
        emptyObserver = null
        super.onDestroyView()
    }

    private fun open(model: BaseImChatModel) {
        // The read mark's result is ignored. The badge is cleared locally at once and all rows are
        // redrawn before the chat opens.
        ConversationApi.markConversationRead(model.targetId, model.conversationType, Ignored<GsMarkConversationRead>())
        model.unReadCount = 0
        adapter.notifyDataSetChanged()
        jumpService.openChat(requireContext(), ChatComeParams(model.targetId, model.conversationType, model.name, model.portrait))
    }

    private fun delete(model: BaseImChatModel) {
        DialogHelper.showConfirmDialog(requireContext(), getString(R.string.im_delete_conversation), model.name,
            getString(R.string.global_cancel), getString(R.string.confirm), object : ConfirmDialog.DialogCallbackAdapter() {
                override fun onConfirm(d: ConfirmDialog?) {
                    // The row is removed only when the server confirms. A failure leaves it in
                    // place without a message.
                    ConversationApi.deleteConversation(model.targetId, model.conversationType, object : Ignored<GsDeleteConversationEntity>() {
                        override fun onSuccess(entity: GsDeleteConversationEntity?) {
                            adapter.setData(adapter.getList() - model)
                        }
                    })
                }
            })
    }

    /**
     * No-op listener, open so delete can override onSuccess alone.
     */
    private open class Ignored<T> : CommonListener<T> {
        override fun onSuccess(entity: T?) {}
        override fun onFailed(code: Int, msg: String?) {}
    }

    /** One conversation row: portrait, name, preview, time and the unread badge. */
    private inner class ConversationPresenter(view: View) : BasePresenter<View, BaseImChatModel>(view) {
        override fun bind(data: BaseImChatModel) {
            view.findViewById<SGPortraitView>(R.id.portraitView).setPortrait(data.portrait)
            view.findViewById<TextView>(R.id.name).text = data.name
            view.findViewById<TextView>(R.id.lastMessage).text = data.lastMessage
            view.findViewById<TextView>(R.id.time).text = TimeHelper.formatTimestamp(data.time)
            val unread = view.findViewById<TextView>(R.id.unReadCount)
            unread.visibility = if (data.unReadCount > 0) View.VISIBLE else View.GONE
            // Counts above 99 show as 99+; for example, 150 gives 99+ and 5 gives 5. A count of 0
            // or less hides the badge.
            unread.text = if (data.unReadCount > 99) "99+" else data.unReadCount.toString()
            view.setOnClickListener { open(data) }
            // Returning true consumes the long press, so it does not also count as a tap.
            view.setOnLongClickListener { delete(data); true }
        }
    }
}
