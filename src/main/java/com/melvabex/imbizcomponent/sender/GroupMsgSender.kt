/*
 * Implements MessageSender for group chats. Each call builds a request from the sender's uid, nick
 * and portrait, adding chatParams.targetId for new messages. It then hands the request to the
 * service from ImServiceLocator.getImService(). sendMessageTo posts an image from a local file
 * URI, sendGroupMessage posts text, and sendMessage resends an existing ChatMessageItemEntity. The
 * class holds no state, and results reach the caller only through the supplied SendMsgListener.
 */
package com.melvabex.imbizcomponent.sender

import com.obronix.common.newimcomponent.api.listener.SendMsgListener
import com.obronix.common.newimcomponent.api.model.request.NWResendGroupMsgRequest
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupImageMsgRequest
import com.obronix.common.newimcomponent.api.model.request.NWSendGroupTextMsgRequest
import com.obronix.common.user.api.NvwaUserModel
import com.obronix.common.newimcomponent.ImServiceLocator
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.imbizcomponent.contract.MessageSender
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity

class GroupMsgSender : MessageSender {
    /**
     * Treats content as a local file URI and sends it as a group image.
     * ChatMessageItemEntity::class.java is passed to the service alongside sendMsgListener.
     */
    override fun sendMessageTo(
        content: String,
        model: NvwaUserModel<GSProfile>?,
        chatParams: ChatComeParams,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        val request = NWSendGroupImageMsgRequest.Builder()
            .fileUri(content)// 图片本地的上传地址
            .targetId(chatParams.targetId)
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .extra(null)
            .build()
        ImServiceLocator.getImService()
            .sendGroupImageMessage(request, ChatMessageItemEntity::class.java, sendMsgListener)
    }

    /**
     * Sends content as a group text message to chatParams.targetId, with extra set to null as in
     * the image request.
     */
    override fun sendGroupMessage(
        content: String,
        model: NvwaUserModel<GSProfile>?,
        chatParams: ChatComeParams,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        val request = NWSendGroupTextMsgRequest.Builder()
            .content(content)
            .targetId(chatParams.targetId)
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .extra(null)
            .build()
        ImServiceLocator.getImService()
            .sendGroupTextMessage(request, ChatMessageItemEntity::class.java, sendMsgListener)
    }

    override fun sendMessage(
        model: NvwaUserModel<GSProfile>?,
        chatComeParams: ChatComeParams,
        msgEntity: ChatMessageItemEntity,
        sendMsgListener: SendMsgListener<ChatMessageItemEntity>
    ) {
        // The resend request is built from the stored message entity and the current sender info
        // only; no target id is added to it here.
        val request = NWResendGroupMsgRequest.Builder<ChatMessageItemEntity>()
            .msgEntity(msgEntity)
            .senderInfo(model?.uid ?: -1L, model?.profile?.nick, model?.profile?.portrait)
            .extra(null)
            .build()
        ImServiceLocator.getImService().resendGroupMsg(request, sendMsgListener)
    }
}
