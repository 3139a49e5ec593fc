package com.melvabex.gs.repository.source.api

import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

/** SG_USER_NORMAL_INFO: the nick and portrait a new user starts with. */
data class GSUserNormal(val nick: String, val portrait: String)

/** The body of blocking and unblocking a user. */
data class PullBlack(val uid: Long)

/** The body of adding and removing a friend; content is the greeting. */
data class AddAndRemoveFriend(val uid: Long, val content: String)

/** SG_USER_GAME_RECORD: a page of a user's games. */
data class GSGameRecordResponse(
        val portrait: String?, val nick: String?, val game_count: Int, val records: List<Record>?, val list: List<Game>?,
        val next_index: String?, val has_more: Boolean
) {
    data class Record(val game_name: String?, val game_url: String?, val total_num: Int, val win_num: Int, val win_percent: String?)
    data class Game(val game_switch: Int, val game_icon: String?, val game_sub_title: String?, val game_time: String?, val users: List<Player>?)
    data class Player(val uid: Long, val nick: String?, val portrait: String?, val identity: Int, val identity_name: String?)
}

/** The body of asking for a login or bind code; type is the GetCodeState's name. */
data class PhoneCodeRequest(val phone: String, val req_id: String, val type: String)

/** The body of binding a phone with its code. */
data class PhoneBindRequest(val phone: String, val code: String, val type: String)

/** A bound phone. */
data class BindPhone(val phone: String, val state: GSUserAction.CheckCodeState)

/** A QQ login: state 1 with the user, 0 when cancelled. */
data class QQLogin(val state: Int, val userInfo: GSUserInfo?)

/** A WeChat login: state 1 with the user, 0 when it failed. */
data class WXLogin(val state: Int, val userInfo: GSUserInfo?)
