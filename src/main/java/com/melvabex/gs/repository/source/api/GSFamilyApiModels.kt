/*
 * Holds the bodies the family calls send and the answers they parse into, as plain data classes.
 * Nested classes keep each answer's parts under that answer, so they are named through their
 * owner, as in FamilyRankModel.Order or FamilyTaskModel.Box. Several lists are typed nullable,
 * such as FamilyListModel.list, FamilyMembersModel.members and FamilyDetailModel.members. Callers
 * must handle null for these before iterating.
 */
package com.melvabex.gs.repository.source.api

import com.obronix.common.network.api.BaseModel

/* The family calls' bodies. */
data class GSFamilyOut(val uid: Long, val family_id: Long)
data class GSFamilyCreate(val name: String, val avatar: String, val level: Int, val desc: String, val apply_type: Int)
data class GSFamilyCreateCheck(val name: String, val avatar: String, val desc: String)
data class GSFamilyRemove(val family_id: Long, val uid: Long, val operator: Long)
data class GSFamilySetting(val uid: Long, val family_id: Long, val target_uid: Long, val role: Int, val role_level: Int, val type: Int)
data class GSFamilyApply(val family_id: Long)
data class GSFamilyManager(val family_id: Long, val uid: Long, val audit: Int)
/**
 * Has the same fields as SGFamilyPlusTapsExpendConfig. A tap offered in the /family/plus config,
 * for example tap_id 2, num 10 and price 100, can be copied field for field into the tap of a
 * GSFamilyFighting request.
 */
data class GSFamilyFightingTap(val tap_id: Int, val num: Int, val price: Int)
data class GSFamilyFighting(val family_id: Long, val tap: GSFamilyFightingTap)
data class GSFamilyDonate(val family_id: Long, val price: Int)
data class GSFamilyFamilyRemindOwnerRequest(val family_id: Long, val uid: Long)
data class GSFamilyUpgradeRequest(val family_id: Long)
data class GSFamilyJewelRequest(val box_id: Int)
data class GSFamilyRewardRequest(val group_id: Long)
data class GSFamilyDisturbRequest(val family_id: Long, val disturb: Int, val uid: Long, val type: Int)
data class GSFamilySelectDisturbRequest(val family_id: Long, val uid: Long, val type: Int)
data class GSFamilySetOwner(val family_id: Long, val uid: Long)
data class GSFamilySet(val uid: Long, val family_id: Long, val operator: Long, val level: Int)

/* The family calls' answers. */
data class FamilyListModel(val list: List<Item>?, val has_more: Boolean) {
    data class Item(val id: Long, val avatar: String, val name: String, val admin: String, val total: Int,
                    val max_member: Int, val level_v2: Int, val desc: String)
}

/**
 * The orders sit two levels down, read as list.orders. The wrapper is non-null, but the inner list
 * is nullable.
 */
data class FamilyRankModel(val list: Orders) {
    data class Orders(val orders: List<Order>?)
    data class Order(val family_id: Long, val img: String, val name: String, val owner: String, val total: Int,
                     val limits: Int, val level: Int, val desc: String, val rank: Int)
}

data class FamilyZTModel(val id: Long, val avatar: String, val name: String, val level: Int, val active: Int, val desc: String,
                         val week_active_rank: Int, val week_active: Int, val max_active: Int, val capital: Int)

data class FamilyMember(val uid: Long, val portrait: String, val nick: String, val gender: Int, val active_status: Int,
                        val identity: Int, val sign: String, val active_desc: String, val week_active: Int, val active: Int,
                        val week_capital: Int, val capital: Int)

/**
 * self_info is a single FamilyMember typed non-null, while members is nullable. A page with no
 * members can therefore still carry self_info, total and max_member.
 */
data class FamilyMembersModel(val self_info: FamilyMember, val members: List<FamilyMember>?, val total: Int,
                              val max_member: Int, val has_more: Boolean)

/**
 * apply_list is typed non-null, unlike the other paged lists in this file, and is_audit sits
 * inside the nested Info object.
 */
data class FamilyApplyListModel(val family_info: Info, val apply_list: List<Apply>, val has_more: Boolean) {
    data class Info(val is_audit: Int)
    data class Apply(val user_info: FamilyMember, val create_time: Long, val popularity: Int)
}

data class FamilyDetailModel(
        val id: Long, val avatar: String, val name: String, val total: Int, val max_member: Int, val level_v2: Int,
        val desc: String, val is_applied: Boolean, val level_name: String, val svg_url: String, val week_active_rank: Int,
        val active_rank: Int, val week_active: Int, val max_active: Int, val active_v2: Int, val members: List<FamilyMember>?, val has_more: Boolean
)

/**
 * Bundles the jewel boxes, the activity totals, the line's max_activity and the quest groups. Each
 * Group carries its rewards and its quests' progress.
 */
data class FamilyTaskModel(val jewel_box_content: List<Box>, val family_task_content: Content, val jewel_box_line: Line,
                           val task_quest_groups: QuestGroups) {
    data class Box(val box_id: Int, val task_price: Int, val draw_status: Int, val reward_activity: Int, val reward_coin: Int)
    data class Content(val today_activity: Int, val contribution: Float, val activity: Int)
    data class Line(val max_activity: Int)
    data class QuestGroups(val activity_id: Int, val draw_num: Int, val quest_groups: List<Group>)
    data class Group(val group_id: Long, val name: String, val desc: String, val skip: String, val status: Int,
                     val rewards: List<Reward>, val quests: List<Quest>)
    data class Reward(val type: Int, val img: String, val name: String, val num: Int)
    /**
     * progress counts toward target; for example, progress 3 against target 5 leaves 2 to go.
     */
    data class Quest(val progress: Int, val target: Int)
}

/**
 * Extends BaseModel instead of sitting in GSBaseResponse, so exist is a top-level field beside
 * dm_error and error_msg.
 */
class FamilyMemberInfoModel(val exist: Boolean) : BaseModel()

/** The user's family and rank in it after a change. */
class FamilyIdentityModel(val family_id: Long, val identity: Int) : BaseModel()

data class FamilyRemindModel(val state: Int, val title: String, val sub_title: String)

data class FamilyUpgradeModel(val level_cnf: LevelConfig) {
    data class LevelConfig(val name: String, val active: Int, val capital: Int)
}

data class FamilyJewelModel(val reward_activity: Int, val reward_coin: Int, val random: String, val scheme: String)

data class FamilyRewardModel(val family_active_num: Int, val family_capital_num: Int)

/**
 * settings is nullable and may arrive as null rather than as an empty list.
 */
data class FamilyDisturbModel(val settings: List<String>?)
