/*
 * Implements MessageSender for one-to-one chats. Each call builds a request naming the receiver by
 * chatParams targetId, name and portrait, and the sender by uid, nick and portrait. The request
 * goes to the service from ImServiceLocator.getImService() together with sendMsgListener.
 * sendMessageTo sends a local image file, sendGroupMessage sends text, and sendMessage resends a
 * stored ChatMessageItemEntity. No state is kept between calls, so the methods can be called in
 * any order.
 */
package com.melvabex.imbizcomponent.sender

import com.obronix.common.newimcomponent.api.listener.SendMsgListener
import com.obronix.common.newimcomponent.api.model.request.NWResendPrivateMsgRequest
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateImageMsgRequest
import com.obronix.common.newimcomponent.api.model.request.NWSendPrivateTextMsgRequest
import com.obronix.common.user.api.NvwaUserModel
import com.obronix.common.newimcomponent.ImServiceLocator
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.imbizcomponent.contract.MessageSender
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity

class PrivateMsgSender : MessageSender {

    /**
     * content is used as the local file URI of the image; unlike the group image request, no extra
     * is set on this request.
     */
    override fun sendMessageTo(
        content: String,
        model: NvwaUserModel<GSProfile>?,
        chatParams: ChatComeParams,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        val request = NWSendPrivateImageMsgRequest.Builder()
            .fileUri(content)// 图片本地的上传地址
            .receiverInfo(
                chatParams.targetId,
                chatParams.name,
                chatParams.portrait
            )
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .build()
        ImServiceLocator.getImService()
            .sendPrivateImageMessage(request, ChatMessageItemEntity::class.java, sendMsgListener)
    }

    /**
     * Sends content as a private text message to chatParams.targetId, with the receiver's name and
     * portrait taken from chatParams.
     */
    override fun sendGroupMessage(
        content: String,
        model: NvwaUserModel<GSProfile>?,
        chatParams: ChatComeParams,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        val request = NWSendPrivateTextMsgRequest.Builder()
            .content(content)
            .receiverInfo(
                chatParams.targetId,
                chatParams.name,
                chatParams.portrait
            )
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .build()
        ImServiceLocator.getImService()
            .sendPrivateTextMessage(request, ChatMessageItemEntity::class.java, sendMsgListener)
    }

    override fun sendMessage(
        model: NvwaUserModel<GSProfile>?,
        chatParams: ChatComeParams,
        msgEntity: ChatMessageItemEntity,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        // Unlike the group resend, this request also names the receiver from chatParams and sets
        // extra to null before the message is resent.
        val request = NWResendPrivateMsgRequest.Builder<ChatMessageItemEntity>()
            .msgEntity(msgEntity)
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .receiverInfo(chatParams.targetId, chatParams.name, chatParams.portrait)
            .extra(null)
            .build()
        ImServiceLocator.getImService().resendPrivateMsg(request, sendMsgListener)
    }
}
