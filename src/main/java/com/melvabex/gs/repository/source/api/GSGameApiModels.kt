package com.melvabex.gs.repository.source.api

/** SG_HALL_GAME_PAGE: the user's record and status in one game. */
data class RepGameHomePage(val record: Record?, val status: Status?) {
    data class Record(val win_num: Long, val total_num: Long, val win_percent: String?, val visibility: Int)
    data class Status(val first: Int, val second: Int, val third: Int, val fourth: Int, val ban: Int)
}

/** SOCIALGAME_HALL_FAMILY_RECOMMED: the families recommended for a game, the user's application and the players to meet. */
data class RepGameHomePageList(val list: List<GameFamilyRecommend>?, val apply_info: GameFamilyApplyInfo?, val user_list: List<GamePlayerRecommend>?)

/** go_next.button_type 1: chat (or add as a friend), 2: follow into join_room */
data class GamePlayerRecommend(val uid: Long, val nick: String, val portrait: String, val gender: Int, val relation_tags: RelationTags,
                               val go_next: GoNext?, val status_contents: StatusContents?) {
    data class RelationTags(val friend: Tag, val family: Tag?)
    data class Tag(var flag: Int)
    data class GoNext(val button_info: String?, val button_type: Int, val join_room: JoinRoom?)
    data class JoinRoom(val room_id: Long)
    data class StatusContents(val playing: Playing?)
    data class Playing(val text: String?)
}

data class GameFamilyRecommend(val family_id: Long, val family_name: String?, val portrait: String?, val member_count: Int,
                               val limits: Int, val level: Int, val desc: String?, val sort_result_contents: List<SortResult>?) {
    data class SortResult(val desc: String?)
}

/** status 0 none, 1 applied to family_id, 2 in a family */
data class GameFamilyApplyInfo(var status: Int, var family_id: Int)

/** SG_HALL_RECOMMEND_V2: a page of recommended players. */
data class GSGamePage(val has_more: Boolean, val users: List<User>?) {
    data class User(val uid: Long, val nick: String?, val portrait: String?, val gender: Int, val room_id: Long, val game_name: String?)
}

/** SOCIALGAME_QUEST_INFO_GET: an activity's quest groups. */
data class Tasks(val title: String?, val quest_groups: List<QuestGroup>?) {
    data class QuestGroup(val group_id: Long, val name: String?, val desc: String?, val reward_coin: Int, val skip: String?, val status: Int)
}

data class RequestRewards(val activity_id: Int, val group_id: Long)

data class ReciveRewards(val coin_num: Int)

/** SG_HALL_AGGREGATION: the hall's state for the user. */
data class GSGameCheckEnter(
        val balance: Float?,
        val state: Boolean,
        val charm_level: Level?,
        val user_level: Level?,
        val task: Task?,
        val banners: List<Banner>?
) {
    data class Level(val url: String?, val level: Int, val exp: Long, val hint: String?)
    data class Task(val title: String?, val status: Int, val level: Int, val task_type: Int, val task_id: Int, val reward_id: Long,
                    val jump_url: String?)
    data class Banner(val img: String?, val url: String?)
}

data class ReqCreateGame(val game_type: Int, val room_name: String, val game_mode: Int, val password: String)

data class CreateGame(val room_id: Long, val room_name: String?, val game_type: Int, val game_mode: Int)

/** The room the user plays in (of SG_USER_GAME_STATUS). */
data class GamePlaying(val room_id: Long, val game_type: Int, val game_mode: Int, val scheme: String?)

data class SearchRoom(val room_id: Long, val exist: Boolean, val game_type: Int, val game_mode: Int, val tip: String?)
