package com.melvabex.gscommoncomponent.push

/**
 * A push payload as PushMessageHandler reads it: the alert's title and body, the business type
 * (busi_type), the task id, the time, the link and the type.
 */
data class SGPushMsgEntity(
    var body: String = "",
    var title: String = "",
    var push_buz_type: String = "",
    var taskid: String = "",
    var timestamp: Long = 0,
    var link: String = "",
    var type: String = ""
)
