/*
 * Declares three ways to send a chat message: to a recipient id, to a user model with a ready
 * ChatMessageItemEntity, or to a group id. Each reports its outcome through a SendMsgListener
 * typed to ChatMessageItemEntity.
 */
package com.melvabex.imbizcomponent.contract

import com.obronix.common.newimcomponent.api.listener.SendMsgListener
import com.obronix.common.user.api.NvwaUserModel
import com.melvabex.gscommoncomponent.routerparam.ChatComeParams
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.imbizcomponent.entity.ChatMessageItemEntity

interface MessageSender {
    fun sendMessageTo(to: String,
                      message: NvwaUserModel<GSProfile>?,
                      comeParams: ChatComeParams,
                      listener: SendMsgListener<ChatMessageItemEntity>)

    /**
     * Only this method takes the message content as a finished entity; the peer is a nullable user
     * model rather than an id.
     */
    fun sendMessage(otherUser: NvwaUserModel<GSProfile>?,
                    chatComeParams: ChatComeParams,
                    messageEntity: ChatMessageItemEntity,
                    listener: SendMsgListener<ChatMessageItemEntity>)

    fun sendGroupMessage(groupId: String,
                         message: NvwaUserModel<GSProfile>?,
                         comeParams: ChatComeParams,
                         listener: SendMsgListener<ChatMessageItemEntity>)

}
