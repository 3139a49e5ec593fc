/*
 * Offers chat operations to other modules through the /im/service route. Deletes are forwarded to
 * ConversationApi with type 1 for single and type 2 for group conversations, and the chat screen
 * comes from ImChatActivity.getCurrent().
 */
package com.melvabex.imbizcomponent

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.melvabex.gscommoncomponent.service.SGImService
import com.melvabex.imbizcomponent.entity.GsDeleteConversationEntity
import com.melvabex.imbizcomponent.mapper.ConversationApi
import com.obronix.common.newimcomponent.api.listener.CommonListener

/** The chat part's service to the other parts: deleting conversations, the open chat screen. */
@Route(path = "/im/service")
class SGImServiceImpl : SGImService {

    override fun init(context: Context?) {
    }

    override fun deleteSingleConversation(targetID: Long) = delete(targetID, 1)

    override fun deleteGroupConversation(targetID: Long) = delete(targetID, 2)

    override fun getImChatActivity(): Activity? = ImChatActivity.getCurrent()

    /**
     * Sends the request and returns at once. Both listener callbacks are empty, so the caller is
     * told nothing of success or failure.
     */
    private fun delete(targetId: Long, conversationType: Int) {
        ConversationApi.deleteConversation(targetId, conversationType, object : CommonListener<GsDeleteConversationEntity> {
            override fun onSuccess(responseEntity: GsDeleteConversationEntity?) {}
            override fun onFailed(errorCode: Int, errorMsg: String?) {}
        })
    }
}
