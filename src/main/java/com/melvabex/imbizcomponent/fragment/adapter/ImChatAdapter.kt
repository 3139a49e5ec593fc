/*
 * Holds a chat conversation's rows (messages and time tips) in the base adapter's dataList and
 * keeps the view told about each change. onRegisterWithType ties each message model class to its
 * creators for own, single-chat, group and family-group messages plus system tips. A locally sent
 * message enters through insertLocalMessage carrying the entity's sequenceId as localId and status
 * 1. onSendSuccess, onSendFailed and reSendSort later find that row by localId, scanning from the
 * newest row back, and either refresh it with PAYLOAD_SEND_STATUS or move it to the end.
 * onNewMessage appends incoming batches, onFetchMore prepends older history, and checkTime,
 * addTimeStamp and addtime add time tip rows.
 */
package com.melvabex.imbizcomponent.fragment.adapter

import com.obronix.common.newimcomponent.net.model.NWImageContent
import com.melvabex.gsbasecomponent.multyAdapter.BaseListAdapter
import com.melvabex.gsbasecomponent.presenter.data.PresenterData
import com.quavatro.ingkee.tracker.utils.CollectionUtils
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.util.TimeHelper
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity
import com.melvabex.imbizcomponent.fragment.giftimage.ReceivedGiftImageModel
import com.melvabex.imbizcomponent.fragment.giftimage.ImChatMyGiftModel
import com.melvabex.imbizcomponent.fragment.chatimage.ReceivedChatImageModel
import com.melvabex.imbizcomponent.fragment.chatimage.ChatImageModel
import com.melvabex.imbizcomponent.fragment.chatinvite.ReceivedChatInviteModel
import com.melvabex.imbizcomponent.fragment.chatinvite.ChatInviteModel
import com.melvabex.imbizcomponent.fragment.giftrecord.TipModel
import com.melvabex.imbizcomponent.fragment.chattext.ReceivedChatTextModel
import com.melvabex.imbizcomponent.fragment.chattext.ChatTextModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.GroupGiftImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.ImFamilyGroupChatOthersGiftModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.ChatImgModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.FamilyChatImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.FamilyChatInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.ChatInviteModel as GroupInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.FamilyChatTextModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.ChatTextModel as GroupTextModel
import com.melvabex.imbizcomponent.fragment.messagebiz.itemView.text.ItemOthersMsgModelView
import com.melvabex.imbizcomponent.mapper.ChatMessageMapper
import com.melvabex.imbizcomponent.messagecontent.InviteContent
import com.melvabex.imbizcomponent.model.BaseMessageModel

/**
 * The conversationType given here goes straight to BaseListAdapter; the rows live in the base
 * class's dataList, which every method below reads and changes in place.
 */
class ImChatAdapter(var conversationType: Int) : BaseListAdapter<PresenterData>(conversationType) {

    /**
     * Adds a time tip only when the list is non-empty and holds at least one BaseMessageModel row;
     * that newest message's createTime must be non-null, since it is asserted with !!.
     */
    private fun checkTime(messageItem: ChatMessageItemEntity) {
        if (!CollectionUtils.isEmpty(dataList)) {
            lastMessage?.let {
                addTimeStamp(it.createTime!!, messageItem.createTime, dataList)
            }
        }
    }

    companion object {
        /**
         * Passed as the payload to notifyItemChanged, so a bound row can refresh just its send
         * state instead of binding from scratch.
         */
        const val PAYLOAD_SEND_STATUS = "payload_send_status"
    }

    internal var portraitClickListener: ((userModel: GSProfile) -> Unit)? = null

    internal var onResendListener: ((content: String, localId: Long) -> Unit)? = null

    /**
     * Replaces any earlier listener; only one resend listener is held at a time.
     */
    fun setResendListener(listener: (content: String, localId: Long) -> Unit) {
        onResendListener = listener
    }

    /**
     * Replaces any earlier listener; portraitClickListener stays null until this is called.
     */
    fun setPortraitClickListener(listener: (userModel: GSProfile) -> Unit) {
        portraitClickListener = listener
    }

    /**
     * Returns the live dataList, not a copy, so changes made through it reach the view only if the
     * caller notifies.
     */
    override fun getList(): MutableList<PresenterData> = dataList

    /**
     * Registers the family-group models for messages from other members; each presenter creator
     * here is built with this adapter.
     */
    private fun registerFamilyGroupOtherMsg() {
        register(FamilyChatImageModel::class.java, FamilyGroupOtherImgViewCreator, FamilyGroupOtherImgPresenterCreator(this))
        register(FamilyChatTextModel::class.java, FamilyGroupOthersMsgViewCreator, FamilyGroupOthersMsgPresenterCreator(this))
        register(FamilyChatInviteModel::class.java, FamilyGroupOtherInviteViewCreator, FamilyGroupOtherInvitePresenterCreator(this))
        register(ImFamilyGroupChatOthersGiftModel::class.java, FamilyGroupOtherGiftViewCreator, FamilyGroupOtherGiftPresenterCreator(this))
    }

    /**
     * Registers the group models for messages from other members, again passing this adapter to
     * each presenter creator.
     */
    private fun registerGroupOtherMsg() {
        register(ChatImgModel::class.java, GroupOtherImgViewCreator, GroupOtherImgPresenterCreator(this))
        register(GroupTextModel::class.java, GroupOthersMsgViewCreator, GroupOthersMsgPresenterCreator(this))
        register(GroupInviteModel::class.java, GroupOtherInviteViewCreator, GroupOtherInvitePresenterCreator(this))
        register(GroupGiftImageModel::class.java, GroupOtherGiftViewCreator, GroupOtherGiftPresenterCreator(this))

    }

    /**
     * Single-chat received models use shared factory objects, and the text row's view comes from
     * ItemOthersMsgModelView's inflate function reference.
     */
    private fun registerSingleOtherMsg() {
        register(ReceivedChatTextModel::class.java, ItemOthersMsgModelView.Companion::inflate, OthersMsgPresenterFactory)
        register(ReceivedChatImageModel::class.java, OtherImgViewFactory, SingleOtherImgPresenterFactory)
        register(ReceivedChatInviteModel::class.java, OtherInviteViewFactory, SingleOtherInvitePresenterFactory)
        register(ReceivedGiftImageModel::class.java, OtherGiftViewFactory, SingleOtherGiftPresenterFactory)

    }

    /**
     * Calls super first, then registers every model group; the conversationType argument is used
     * only by the super call, so single, group and family layouts are all registered whatever the
     * type.
     */
    override fun onRegisterWithType(conversationType: Int) {
        super.onRegisterWithType(conversationType)
        //item的  布局 presenter 的 注册
        //文本消息
        register(ChatTextModel::class.java, MyTextMsgViewCreator, MyMsgPresenterCreator(this))
        //图片消息
        register(ChatImageModel::class.java, MyImgMsgViewCreator, MyImgPresenterCreator(this))
        //礼物消息
        register(ImChatMyGiftModel::class.java, MyGiftMsgViewCreator, GiftPresenterCreator(this))
        //小窝邀请消息
        register(ChatInviteModel::class.java, MyInviteMsgViewCreator, MyInvitePresenterFactory)
        registerSingleOtherMsg()
        registerGroupOtherMsg()
        registerFamilyGroupOtherMsg()
        //系统消息
        register(TipModel::class.java, SysMsgViewCreator, SystemMsgPresenterFactory())


    }

    /**
     * 添加新消息到末尾
     */
    fun insertLocalMessage(msgEntity: ChatMessageItemEntity) {
        // Runs before the new model is added, so any timestamp row lands just above the new
        // message; both rows are notified from the old end.
        val start = dataList.size
        checkTime(msgEntity)
        // Only content types 1 (text) and 2 (image) add a message row; any timestamp row added
        // above is still notified.
        when (msgEntity.contentType) {
            1 -> {
                // Status 1 marks the row as still sending, and localId keeps the entity's
                // sequenceId so the send result can find this row later.
                val model = ChatTextModel(msgEntity.messageId)
                model.text = msgEntity.content.content
                model.senderProfile = msgEntity.userInfo
                model.status = 1
                model.createTime = msgEntity.createTime
                model.localId = msgEntity.sequenceId
                dataList.add(model)
            }
            2 -> {
                val model = ChatImageModel(msgEntity.messageId)
                model.img = msgEntity.content.content
                model.senderProfile = msgEntity.userInfo
                model.status = 1
                model.createTime = msgEntity.createTime
                model.localId = msgEntity.sequenceId
                // The cast throws ClassCastException if the entity's content is not an
                // NWImageContent.
                ChatMessageMapper.fitImageSize(msgEntity.content as NWImageContent, model)
                dataList.add(model)
            }
            else -> null
        }
        // Nothing is announced when no row was added; for example, start 10 plus a timestamp and a
        // text row gives size 12, so two rows are announced from index 10.
        if (dataList.size > start) {
            notifyItemRangeInserted(start, dataList.size - start)
        }
    }

    /**
     * Updates only the newest text or image row whose localId equals the entity's sequenceId; a
     * null entity or no match changes nothing.
     */
    fun onSendSuccess(msgEntity: ChatMessageItemEntity?) {
        if (msgEntity == null) return
        for (i in dataList.size - 1 downTo 0) {
            val item = dataList[i]
            if (item is ChatTextModel) {
                if (item.localId == msgEntity.sequenceId) {
                    // Clearing localId to 0 stops later failure or resend calls with the same
                    // sequenceId from matching this row.
                    item.localId = 0
                    item.status = msgEntity.status
                    // A null content keeps the text already shown.
                    item.text = msgEntity.content?.content ?: item.text
                    item.msgId = msgEntity.messageId
                    item.senderProfile = msgEntity.userInfo
                    item.createTime = msgEntity.createTime

                    notifyItemChanged(i, PAYLOAD_SEND_STATUS)
                    break
                }
            } else if (item is ChatImageModel) {

                if (item.localId == msgEntity.sequenceId) {
                    item.localId = 0
                    item.status = msgEntity.status
                    item.msgId = msgEntity.messageId
                    item.img = msgEntity.content.content
                    item.createTime = msgEntity.createTime
                    item.senderProfile = msgEntity.userInfo

                    notifyItemChanged(i, PAYLOAD_SEND_STATUS)
                    break
                }
            }
        }
    }

    /**
     * Unlike onSendSuccess, this does not stop at the first match: every text or image row with
     * this localId gets status 2 and a notification. localId is kept, so reSendSort can still find
     * the row.
     */
    fun onSendFailed(sequenceId: Long) {
        for (i in dataList.size - 1 downTo 0) {
            val item = dataList[i]
            if (item is ChatTextModel) {
                if (item.localId == sequenceId) {

                    item.status = 2

                    notifyItemChanged(i, PAYLOAD_SEND_STATUS)
                }
            } else if (item is ChatImageModel) {
                if (item.localId == sequenceId) {
                    item.status = 2

                    notifyItemChanged(i, PAYLOAD_SEND_STATUS)
                }
            }
        }
    }

    /**
     * 添加到队尾并刷新
     */
    fun onNewMessage(msgList: List<PresenterData>?) {
        // A null or empty list does nothing; for example, with 20 rows and 3 new ones, rows 20 to
        // 22 are announced.
        if (!CollectionUtils.isEmpty(msgList)) {
            val preLastPost = dataList.size
            dataList.addAll(msgList!!)
            notifyItemRangeInserted(preLastPost, msgList.size)
        }
    }

    /**
     * 添加到队首并刷新
     */
    fun onFetchMore(fetchList: List<PresenterData>?) {
        val reverseList = fetchList
        if (!CollectionUtils.isEmpty(reverseList)) {
            // The batch keeps its own order and is placed ahead of all existing rows, which shift
            // down by its size.
            dataList.addAll(0, reverseList!!)
            notifyItemRangeInserted(0, reverseList.size)
        }
    }

    /**
     * Works on whatever list is passed in and sends no notification, so a caller adding to
     * dataList must announce the new row itself, as insertLocalMessage does.
     */
    fun addTimeStamp(preMsgEntityTime: Long, nextMsgEntityTime: Long, list: MutableList<PresenterData>) {

        // A timestamp row is added only when the gap is at least TIME_GAP (5 minutes); for
        // example, 1,000,000 then 1,300,000 adds one, and 1,000,000 then 1,299,999 does not.
        if (nextMsgEntityTime - preMsgEntityTime >= ChatMessageMapper.TIME_GAP) {
            // The tip's title is the formatted time of the later message, and its senderId holds
            // that same time value.
            val record = TipModel(nextMsgEntityTime)
            record.title = TimeHelper.formatTimestampDebug(nextMsgEntityTime)
            record.senderId = nextMsgEntityTime
            list.add(record)
        }


    }

    /**
     * Computed on every read: walks back from the end and returns the newest BaseMessageModel row,
     * skipping other row types; null when there is none.
     */
    val lastMessage: BaseMessageModel?
        get() {
            for (i in dataList.size - 1 downTo 0) {
                val mData = dataList[i]
                if (mData is BaseMessageModel) {
                    return mData
                }
            }
            return null
        }

    /**
     * Adds a current-time tip only to an empty list and sends no notification; a non-empty list is
     * left unchanged.
     */
    fun addtime() {
        if (dataList.isEmpty()) {
            val time = System.currentTimeMillis()
            val record = TipModel(time)
            record.title = TimeHelper.formatTimestampDebug(time)
            record.senderId = time
            dataList.add(record)
        }
    }

    /**
     * Each row matching the entity's sequenceId is updated from the entity and moved to the end,
     * with the removal and the insertion announced separately. A moved row lands above the scan
     * position, so the downward loop does not visit it again.
     */
    fun reSendSort(it: ChatMessageItemEntity?) {
        if (it == null) return
        for (i in dataList.size - 1 downTo 0) {
            val item = dataList[i]
            if (item is ChatTextModel) {
                if (item.localId == it.sequenceId) {
                    item.status = it.status
                    item.text = it.content?.content ?: item.text
                    item.msgId = it.messageId
                    item.senderProfile = it.userInfo
                    item.createTime = it.createTime
                    // For example, a match at index 4 of 10 rows is removed at 4, then appended
                    // and announced at index 9.
                    dataList.removeAt(i)
                    notifyItemRemoved(i)
                    dataList.add(dataList.size, item)
                    notifyItemInserted(dataList.size - 1)
                }
            } else if (item is ChatImageModel) {

                if (item.localId == it.sequenceId) {
                    item.status = it.status
                    item.img = it.content.content
                    item.msgId = it.messageId
                    item.createTime = it.createTime
                    item.senderProfile = it.userInfo
                    dataList.removeAt(i)
                    notifyItemRemoved(i)
                    dataList.add(dataList.size, item)
                    notifyItemInserted(dataList.size - 1)
                }
            } else if (item is ChatInviteModel) {
                if (item.localId == it.sequenceId) {
                    // Invite rows are replaced by a new ChatInviteModel built from the entity
                    // rather than updated; the content must be an InviteContent with a non-null
                    // btn, or the cast or the !! throws.
                    val model = ChatInviteModel(it.messageId).apply {
                        this.content = (it.content as InviteContent).content
                        img = (it.content as InviteContent).thumb
                        status = it.status
                        btnText = (it.content as InviteContent).btn?.txt
                        createTime = it.createTime
                        scheme = (it.content as InviteContent).btn!!.scheme
                    }
                    dataList.removeAt(i)
                    notifyItemRemoved(i)
                    dataList.add(dataList.size, model)
                    notifyItemInserted(dataList.size - 1)
                }
            }
        }
    }
}
