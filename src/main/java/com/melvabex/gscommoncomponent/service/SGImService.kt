/*
 * An ARouter provider for IM that deletes conversations by target id and returns the open chat
 * activity, or null.
 */
package com.melvabex.gscommoncomponent.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider

interface SGImService : IProvider {

    /**
     * 删除单聊会话
     */
    fun deleteSingleConversation(targetID: Long)

    /**
     * 删除群聊会话
     */
    fun deleteGroupConversation(targetID: Long)

    /**
     * 获取聊天页面
     */
    fun getImChatActivity(): Activity?
}
