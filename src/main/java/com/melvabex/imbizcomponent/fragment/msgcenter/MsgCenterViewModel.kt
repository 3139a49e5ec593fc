/*
 * Fetches conversation lists from the IM service obtained through ImServiceLocator and publishes
 * them as chat models through two LiveData fields. Both load methods build a request with extra
 * set to null and pass ConversationItemEntity as the entity class. On success they map the
 * entities with ChatMessageMapper. The latest list goes to conversationLiveData, while the history
 * list goes to conversationHistory, paired with the service's hasMore flag. Failures publish
 * nothing and show a toast only when the error code is positive and the message is non-empty.
 */
package com.melvabex.imbizcomponent.fragment.msgcenter

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obronix.common.newimcomponent.ImServiceLocator
import com.obronix.common.newimcomponent.api.listener.ConversationListListener
import com.obronix.common.newimcomponent.api.model.request.NWConversationListRequest
import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.gsbasecomponent.ui.ToastUtil
import com.melvabex.imbizcomponent.entity.ConversationItemEntity
import com.melvabex.imbizcomponent.mapper.ChatMessageMapper
import com.melvabex.imbizcomponent.model.chat.BaseImChatModel

/**
 * 消息中心ViewModel
 */
class MsgCenterViewModel:BaseViewModel() {

    /**
     * 新消息
     */
    var conversationLiveData = MutableLiveData<List<BaseImChatModel>>()

    /**
     * 历史消息  Pair<hasMore,List>
     */
    var conversationHistory = MutableLiveData<Pair<Boolean,List<BaseImChatModel>>>()


    /**
     *  获取最新的消息记录
     */
    fun loadConversationList() {

        val req = NWConversationListRequest().apply {
            extra = null
        }
        ImServiceLocator.getImService().getConversationList(req, ConversationItemEntity::class.java, object : ConversationListListener<ConversationItemEntity> {
            override fun onFailed(errorCode: Int, errorMessage: String) {
                // Codes of zero or below, or an empty message, are dropped silently, so observers
                // see no change and no toast on those failures.
                if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(errorMessage)
                }
            }

            override  fun onSuccess(conversationList: MutableList<ConversationItemEntity>, hasMore: Boolean) {
                val  models = ChatMessageMapper.convertConversations(conversationList)
                // setValue must run on the main thread, so this relies on the service calling
                // onSuccess there; the hasMore flag is not used for the latest list.
                conversationLiveData.setValue(models)
            }
        })
    }

    /**
     * 获取历史消息
     */
    fun loadConversationHistory(){
        val req = NWConversationListRequest().apply {
            extra = null
        }
        ImServiceLocator.getImService().getConversationHistoryList(req, ConversationItemEntity::class.java, object : ConversationListListener<ConversationItemEntity>{

            override fun onFailed(errorCode: Int, errorMessage: String) {
                if (errorCode > 0 && !TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.show(errorMessage)
                }
            }

            override fun onSuccess(
                conversationList: MutableList<ConversationItemEntity>,
                hasMore: Boolean
            ) {
                val  models = ChatMessageMapper.convertConversations(conversationList)
                // First holds hasMore and second holds the mapped models, matching the
                // Pair<hasMore,List> layout documented on conversationHistory.
                val pair = Pair(hasMore,models)
                conversationHistory.setValue(pair)
            }
        })
    }

}
