/*
 * Turns stored chat message and conversation entities into the presenter models the chat screens
 * display. convertMessages walks a copy of the message list in order. It hands each entity to
 * appendMessage, which picks a model class from the sender flag, content type and conversation
 * type. Between neighbours that are far enough apart, addTimeDivider inserts a divider. Image
 * models get their bubble size from fitImageSize, which scales against a width read once from the
 * screen, while convertConversations builds one list-row model per conversation with a preview of
 * its last message.
 */
package com.melvabex.imbizcomponent.mapper

import com.quavatro.ingkee.base.ui.image.DensityUtil
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.obronix.common.newimcomponent.net.model.NWImageContent
import com.melvabex.gsbasecomponent.presenter.data.PresenterData
import com.quavatro.ingkee.tracker.utils.CollectionUtils
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gscommoncomponent.util.TimeHelper
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity
import com.melvabex.imbizcomponent.entity.ConversationItemEntity
import com.melvabex.imbizcomponent.fragment.chatmodel.ChatModel
import com.melvabex.imbizcomponent.fragment.chatmodel.DefaultChatModel
import com.melvabex.imbizcomponent.fragment.chatmodel.PlainChatModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.ImFamilyGroupChatOthersGiftModel as FamilyGiftImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.gift.GroupGiftImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.FamilyChatImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.img.ChatImgModel as GroupChatImageModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.FamilyChatInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.invite.ChatInviteModel as GroupChatInviteModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.FamilyChatTextModel
import com.melvabex.imbizcomponent.fragment.groupmessagebiz.itemModel.text.ChatTextModel as GroupChatTextModel
import com.melvabex.imbizcomponent.fragment.giftimage.ImChatMyGiftModel as GiftImageModel
import com.melvabex.imbizcomponent.fragment.giftimage.ReceivedGiftImageModel
import com.melvabex.imbizcomponent.fragment.chatimage.ChatImageModel
import com.melvabex.imbizcomponent.fragment.chatimage.ReceivedChatImageModel
import com.melvabex.imbizcomponent.fragment.chatinvite.ChatInviteModel
import com.melvabex.imbizcomponent.fragment.chatinvite.ReceivedChatInviteModel
import com.melvabex.imbizcomponent.fragment.chattext.ChatTextModel
import com.melvabex.imbizcomponent.fragment.chattext.ReceivedChatTextModel
import com.melvabex.imbizcomponent.fragment.giftrecord.TipModel
import com.melvabex.imbizcomponent.messagecontent.GiftContent
import com.melvabex.imbizcomponent.messagecontent.InviteContent
import com.melvabex.imbizcomponent.model.BaseImChatImgModel
import com.melvabex.imbizcomponent.model.BaseImChatInviteModel
import com.melvabex.imbizcomponent.model.BaseImChatTextModel
import com.melvabex.imbizcomponent.model.BaseImGiftImgModel
import com.melvabex.imbizcomponent.model.chat.BaseImChatModel

object ChatMessageMapper {

    /**
     * Computed once, when the object is first used, as 0.37 of the screen width DensityUtil
     * reports at that moment, and kept as a Double until fitImageSize truncates it; a 1080 width
     * gives 399.6.
     */
    private val imageSize = DensityUtil.getScreenWidth(AppContextHolder.getAppContext()) * 0.37

    /**
     * A null or empty input gives an empty list. Otherwise each entity adds at most one model, and
     * a divider TipModel may follow it. An entity whose types match no branch adds nothing, so the
     * output can be shorter than the input.
     */
    fun convertMessages(chatMessageList: List<ChatMessageItemEntity>?): List<PresenterData> {
        val list = mutableListOf<PresenterData>()
        // toList builds a new list, so the indexed walk below works on a snapshot rather than on
        // the caller's list.
        val messages = chatMessageList?.toList()

        if (!CollectionUtils.isEmpty(messages)) {
            // The loop stops one short of the end so messages[i + 1] is always in range. With
            // three messages it emits m0, a possible divider for m0 and m1, m1, a possible divider
            // for m1 and m2, and the call after the loop adds m2. A single message skips the loop
            // and is only appended there.
            for (i in 0 until messages!!.size - 1) {
                appendMessage(messages[i], list)
                addTimeDivider(messages[i], messages[i + 1], list)
            }
            appendMessage(messages.last(), list)
        }
        return list
    }

    /**
     * Conversation type 1 depends on who sent the gift, type 2 always gives "为Ta", and any other
     * type leaves the empty string.
     */
    private fun getToWhom(chatMessageItemEntity: ChatMessageItemEntity): String {
        var toWhom = ""
        when (chatMessageItemEntity.conversationType) {
            1 -> {
                toWhom = if (chatMessageItemEntity.isSender) "为Ta" else "为你"
            }
            2 -> {
                toWhom = "为Ta"
            }
        }
        return toWhom
    }


    /**
     * Dispatches first on contentType (1 text, 2 image, 101 invite, 22 gift, then the tip types),
     * each split into a sent and a received branch, and falls back to a placeholder text for
     * anything else. Only the sent branches copy sequenceId into localId and copy the send status.
     */
    private fun appendMessage(entity: ChatMessageItemEntity, list: MutableList<PresenterData>) {
        if (entity.isSender && entity.contentType == 1) {
            val model = ChatTextModel(entity.messageId)
            model.localId = entity.sequenceId
            model.status = entity.status
            model.text = entity.content.content
            model.createTime = entity.createTime.toLong()
            model.senderProfile = entity.userInfo
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            list.add(model)
        } else if (!entity.isSender && entity.contentType == 1) {
            // Received messages choose their class by conversation: 1 gives the one-to-one
            // received model, and 2 gives the family or group variant. Any other conversation type
            // returns without adding anything.
            val model: BaseImChatTextModel = when (entity.conversationType) {
                1 -> ReceivedChatTextModel(entity.messageId)
                // The family variant is chosen only when targetId equals the current user's
                // family_id. If the user, profile or family_id is missing, the safe calls yield
                // null, so any non-null targetId gets the group model.
                2 ->

                    if (entity.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                        FamilyChatTextModel(entity.messageId)
                    } else {
                        GroupChatTextModel(entity.messageId)
                    }
                else -> return
            }
            model.text = entity.content.content
            model.createTime = entity.createTime.toLong()
            model.senderProfile = entity.userInfo
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            list.add(model)
        } else if (entity.isSender && entity.contentType == 2) {
            // Sent images also carry localId and status, unlike received images.
            val model = ChatImageModel(entity.messageId)
            model.localId = entity.sequenceId
            model.status = entity.status
            model.img = entity.content.content
            model.createTime = entity.createTime.toLong()
            model.senderProfile = entity.userInfo
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            // This relies on contentType 2 content being an NWImageContent, since the hard cast
            // throws for any other class.
            fitImageSize(entity.content as NWImageContent, model)
            list.add(model)
        } else if (!entity.isSender && entity.contentType == 2) {
            val model: BaseImChatImgModel = when (entity.conversationType) {
                1 -> ReceivedChatImageModel(entity.messageId)
                2 ->

                    if (entity.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                        FamilyChatImageModel(entity.messageId)
                    } else {
                        GroupChatImageModel(entity.messageId)
                    }
                else -> return
            }
            model.img = entity.content.content
            model.createTime = entity.createTime.toLong()
            model.senderProfile = entity.userInfo
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            fitImageSize(entity.content as NWImageContent, model)
            list.add(model)
        } else if (entity.isSender && entity.contentType == 101) {
            val model = ChatInviteModel(entity.messageId)
            // A hard cast, so contentType 101 content must be an InviteContent.
            val content = entity.content as InviteContent
            model.content = content.content
            model.img = content.thumb
            model.senderProfile = entity.userInfo
            model.status = entity.status
            // Sent invites keep nulls from the content and button as they are; the received branch
            // turns them into empty strings.
            model.btnText = if (content.btn == null) null else content.btn.txt
            model.createTime = entity.createTime.toLong()
            model.scheme = content.btn?.scheme
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            list.add(model)
        } else if (!entity.isSender && entity.contentType == 101) {
            val model: BaseImChatInviteModel = when (entity.conversationType) {
                1 -> ReceivedChatInviteModel(entity.messageId)
                2 ->

                    if (entity.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                        FamilyChatInviteModel(entity.messageId)
                    } else {
                        GroupChatInviteModel(entity.messageId)
                    }
                else -> return
            }
            model.senderProfile = entity.userInfo
            val content = entity.content as InviteContent
            // Each missing text, thumb, button text or scheme becomes "", so received invite
            // models never hold null for these fields.
            model.content = content.content ?: ""
            model.img = content.thumb ?: ""
            model.createTime = entity.createTime.toLong()
            model.btnText = if (content.btn == null) "" else content.btn.txt ?: ""
            model.scheme = content.btn?.scheme ?: ""
            model.targetId = entity.targetId
            model.conversationType = entity.conversationType.toLong()
            list.add(model)
        } else if (entity.isSender && entity.contentType == 22) {
            // The model is built before the content check but is added only when that check
            // passes.
            val model = GiftImageModel(entity.messageId)
            val contentObj = (entity.content as? GiftContent)
            // Needs at least three entries in c. Entries 0, 1 and 2 give the title, receiver name
            // and charm lines, each with its own colour. If the content is not a GiftContent, the
            // safe cast yields null, the size counts as 0, and nothing is added.
            if ((contentObj?.c?.size ?: 0) > 2) {
                model.title = contentObj?.c?.get(0)?.msg
                model.receiveName = contentObj?.c?.get(1)?.msg
                model.charm = contentObj?.c?.get(2)?.msg
                model.color1 = contentObj?.c?.get(0)?.cl
                model.color2 = contentObj?.c?.get(1)?.cl
                model.color3 = contentObj?.c?.get(2)?.cl
                // The count is always set to 1 here, whatever the content holds.
                model.num = 1
                model.toWhom = getToWhom(entity)
                model.giftImg = contentObj?.gift_icon_2x
                model.targetId = entity.targetId
                model.senderProfile = entity.userInfo
                model.createTime = entity.createTime.toLong()
                model.conversationType = entity.conversationType.toLong()
                list.add(model)
            }
        } else if (!entity.isSender && entity.contentType == 22) {
            // A safe cast, like the sent gift branch, so other content classes just fail the size
            // check below.
            val contentObj = entity.content as? GiftContent
            val model: BaseImGiftImgModel = when (entity.conversationType) {
                1 -> ReceivedGiftImageModel(entity.messageId)
                2 ->

                    if (entity.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                        FamilyGiftImageModel(entity.messageId)
                    } else {
                        GroupGiftImageModel(entity.messageId)
                    }
                else -> return
            }

            // Same three-entry rule as for sent gifts. A received gift from conversation type 1
            // gets "为你" from getToWhom, and one from type 2 gets "为Ta".
            if ((contentObj?.c?.size ?: 0) > 2) {
                model.title = contentObj?.c?.get(0)?.msg
                model.receiveName = contentObj?.c?.get(1)?.msg
                model.charm = contentObj?.c?.get(2)?.msg
                model.color1 = contentObj?.c?.get(0)?.cl
                model.color2 = contentObj?.c?.get(1)?.cl
                model.color3 = contentObj?.c?.get(2)?.cl
                model.num = 1
                model.toWhom = getToWhom(entity)
                model.giftImg = contentObj?.gift_icon_2x
                model.targetId = entity.targetId
                model.senderProfile = entity.userInfo
                model.createTime = entity.createTime.toLong()
                model.conversationType = entity.conversationType.toLong()
                list.add(model)
            }
        } else if (entity.contentType == 30 ||
                entity.contentType == 31 ||
                entity.contentType == 32 ||
                entity.contentType == 34 ||
                entity.contentType == 33 ||
                entity.contentType == 21) {
            // These content types become a TipModel whatever isSender says, titled with the raw
            // content text and stamped with the message time.
            val model = TipModel(entity.messageId)
            model.title = entity.content?.content
            model.time = entity.createTime.toLong()
            list.add(model)
        } else {
            // Unknown content types from the current user still appear as a sent text bubble,
            // carrying localId and status, with a placeholder text.
            if (entity.isSender) {
                val model = ChatTextModel(entity.messageId)
                model.localId = entity.sequenceId
                model.status = entity.status
                model.text = "[未知消息类型，请升级后查看]"
                model.createTime = entity.createTime.toLong()
                model.senderProfile = entity.userInfo
                model.targetId = entity.targetId
                model.conversationType = entity.conversationType.toLong()
                list.add(model)
            } else {
                // In conversations 1 and 2 the when yields list.add's Boolean result, so b is
                // non-null. Any other conversation type yields null, and nothing is added.
                val b = when (entity.conversationType) {
                    2 -> {
                        // A hard cast, so in this branch userInfo must be a GSProfile.
                        val profile = (entity.userInfo as GSProfile)
                        // Senders with uid 100 or 200 get a TipModel with the placeholder text
                        // instead of a chat bubble.
                        if (profile.uid == 100L || profile.uid == 200L) {
                            val model = TipModel(entity.messageId)
                            model.title = "[未知消息类型，请升级后查看]"
                            model.time = entity.createTime.toLong()
                            list.add(model)
                        } else {
                            // The same family/group choice as for received text in group
                            // conversations.
                            val model: BaseImChatTextModel = if (entity.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                                FamilyChatTextModel(entity.messageId)
                            } else {
                                GroupChatTextModel(entity.messageId)
                            }
                            model.text = "[未知消息类型，请升级后查看]"
                            model.createTime = entity.createTime.toLong()
                            model.senderProfile = entity.userInfo
                            model.targetId = entity.targetId
                            model.conversationType = entity.conversationType.toLong()
                            list.add(model)
                        }
                    }
                    1 -> {
                        // As in the group case, uid 100 or 200 gets a TipModel and any other
                        // sender gets a received text model.
                        val profile = (entity.userInfo as GSProfile)
                        if (profile.uid == 100L || profile.uid == 200L) {
                            val model = TipModel(entity.messageId)
                            model.title = "[未知消息类型，请升级后查看]"
                            model.time = entity.createTime.toLong()
                            list.add(model)
                        } else {
                            val model = ReceivedChatTextModel(entity.messageId)
                            model.text = "[未知消息类型，请升级后查看]"
                            model.createTime = entity.createTime.toLong()
                            model.senderProfile = entity.userInfo
                            model.targetId = entity.targetId
                            model.conversationType = entity.conversationType.toLong()
                            list.add(model)
                        }
                    }
                    else -> null
                }
                if (b == null) return
            }
        }
    }

    /**
     * Sets only the model's width and height from the image's reported size. The result is one of
     * three shapes: a square of imageSize, a wide bubble 1.77 times as wide as high, or a tall
     * bubble 1.77 times as high as wide.
     */
    fun fitImageSize(imageContent: NWImageContent, msgModel: BaseImChatImgModel) {
        // A zero in either dimension means no usable size, so the bubble falls back to a square of
        // imageSize.
        if (imageContent.width == 0 || imageContent.height == 0) {
            // unable to get picture size.
            msgModel.width = imageSize.toInt()
            msgModel.height = imageSize.toInt()
        } else {
            // Image proportion planning
            if (imageContent.width > imageContent.height) {
                // Any width greater than height takes this branch. For example, 400x200 and
                // 300x200 both give a landscape bubble of 399 by 706 (height by width).
                msgModel.height = imageSize.toInt()
                msgModel.width = (msgModel.height * 1.77).toInt()
            } else if (imageContent.width / imageContent.height < 1) {
                msgModel.width = imageSize.toInt()
                msgModel.height = (msgModel.width * 1.77).toInt()
            } else {
                // Only equal width and height arrive here, for example 300x300, which gives a 399
                // by 399 square when imageSize is 399.
                msgModel.width = imageSize.toInt()
                msgModel.height = imageSize.toInt()
            }
        }
    }

    /**
     * 300000, compared directly with differences of createTime. It is five minutes if createTime
     * holds milliseconds.
     */
    const val TIME_GAP = 5 * 60 * 1000

    /**
     * Adds a divider only when the next message is at least TIME_GAP later than the previous one.
     * Equal, close or out-of-order times add none. The divider shows the next message's time, so
     * it sits just above the message that starts the new period.
     */
    fun addTimeDivider(preMsgEntity: ChatMessageItemEntity, nextMsgEntity: ChatMessageItemEntity, list: MutableList<PresenterData>) {
        val nextTime = nextMsgEntity.createTime
        if (nextTime - preMsgEntity.createTime >= TIME_GAP) {
            // The divider's id is the next message's timestamp, so two dividers for the same time
            // share an id.
            val model = TipModel(nextTime.toLong())
            model.title = TimeHelper.formatTimestampDebug(nextMsgEntity.createTime.toLong())
            list.add(model)
        }
    }

    /**
     * Adds a divider for the current time only to an empty list, so calling it on an existing
     * conversation list has no effect.
     */
    fun addInitialTimeDivider(list: MutableList<PresenterData>) {
        if (list.isEmpty()) {
            val model = TipModel(System.currentTimeMillis())
            model.title = TimeHelper.formatTimestampDebug(System.currentTimeMillis())
            list.add(model)
        }
    }

    /**
     * Produces exactly one row per conversation, in input order. Conversation type 1 becomes a
     * PlainChatModel. Every other type goes down the group path, so unlike appendMessage no type
     * is dropped here.
     */
    fun convertConversations(conversationList: List<ConversationItemEntity>): List<BaseImChatModel> {
        val datas = mutableListOf<BaseImChatModel>()

        conversationList.forEach { it ->
            val chatModel = if (it.conversationType == 1) {
                // The id joins targetId, the current uid and the conversation type with no
                // separator; targetId 12, uid 34 and type 1 give "12341".
                val model = PlainChatModel("${it.targetId}${GSUserManager.getInstance().uid}${it.conversationType}")
                model.portrait = it.conversationPortrait
                model.name = it.conversationName
                when (it.lastMsgContentType) {
                    2 -> {
                        model.lastMessage = "[图片]"
                    }
                    // For one-to-one rows, text, invite and tip types show the stored content text
                    // unchanged. Images, gifts and unknown types show a fixed bracketed label.
                    1, 101, 30,
                    31, 32,
                    33, 34,
                    21 -> {
                        model.lastMessage = it.lasMsgContent.content
                    }
                    22 -> {
                        model.lastMessage = "[礼物]"
                    }
                    else -> {
                        // 未知消息类型
                        model.lastMessage = "[未知消息类型]"
                    }
                }
                model.conversationType = it.conversationType
                model.lastMessageType = it.lastMsgContentType
                model.time = it.updateTime
                model.unReadCount = it.unreadCount
                model.targetId = it.targetId

                model
            } else {
                // The same family check as for messages. The family conversation becomes a
                // DefaultChatModel, and any other group becomes a ChatModel.
                val model: ChatModel = if (it.targetId == GSUserManager.getInstance()?.getUserModel()?.profile?.family_id) {
                    DefaultChatModel("${it.targetId}${GSUserManager.getInstance().uid}${it.conversationType}")
                } else {
                    ChatModel("${it.targetId}${GSUserManager.getInstance().uid}${it.conversationType}")
                }

                model.portrait = it.conversationPortrait
                model.name = it.conversationName
                model.conversationType = it.conversationType
                when (it.lastMsgContentType) {
                    2 -> {
                        model.lastMessage = "${it.lastMsgNickName}:[图片]"
                    }
                    // In group rows, text and invite previews are prefixed with the last sender's
                    // nickname and a colon, as are the image, gift and unknown labels.
                    1, 101 -> {
                        model.lastMessage = "${it.lastMsgNickName}:${it.lasMsgContent.content}"
                    }
                    // Tip types are the one group case shown without the nickname prefix.
                    30,
                    31, 32,
                    33, 34,
                    21 -> {
                        model.lastMessage = it.lasMsgContent.content
                    }
                    22 -> {
                        model.lastMessage = "${it.lastMsgNickName}:[礼物]"
                    }
                    else -> {
                        // 未知消息类型
                        model.lastMessage = "${it.lastMsgNickName}:[未知消息类型]"
                    }
                }
                model.lastMessageType = it.lastMsgContentType
                // The label repeats the last sender's nickname that is already used in the preview
                // prefix.
                model.label = it.lastMsgNickName
                model.time = it.updateTime
                model.unReadCount = it.unreadCount
                model.targetId = it.targetId
                model
            }

            datas.add(chatModel)
        }

        return datas
    }
}
