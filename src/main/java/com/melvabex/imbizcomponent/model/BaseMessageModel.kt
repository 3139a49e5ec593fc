package com.melvabex.imbizcomponent.model

import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gsbasecomponent.presenter.data.PresenterData

/**
 * A message row of the chat list: its message id, sender, time and the conversation it belongs to
 * (conversationType 1 private, 2 group; targetId the peer uid or the group id).
 */
open class BaseMessageModel(var msgId: Long) : PresenterData {
    var senderProfile: GSProfile? = null
    var createTime: Long? = null
    var targetId: Long = 0
    var conversationType: Long = 0
}
