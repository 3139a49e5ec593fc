package com.melvabex.gs.repository.data.family

/**
 * The rows of the family screens' lists.
 */
sealed class GSFamily {

    /** A family in the recommend list, the rank lists or the search; position is its row. */
    data class RecommendFamily(
            val id: Long, val avatar: String, val name: String, val admin: String, val total: Int, val maxMember: Int,
            val level: Int, val hasMore: Boolean, val desc: String, val recommend: FamilyRecommend, val position: Int
    ) : GSFamily()

    data class FamilyLevelInfo(
            val id: Long, val levelName: String, val level: Int, val svgUrl: String, val weekActiveRank: Int,
            val activeRank: Int, val weekActive: Int, val maxActive: Int, val active: Int
    ) : GSFamily()

    /** The card of the user's own family. */
    data class FamilyZtInfo(
            val id: Long, val avatar: String, val name: String, val level: Int, val active: Int, val desc: String,
            val levelInfo: FamilyLevelInfo, val capital: Int
    ) : GSFamily()

    /** A member row; the user's own row comes first and carries total and max_member. */
    data class Member(
            val familyId: Long, val uid: Long, val portrait: String, val nick: String, val gender: Int, val activeStatus: Int,
            val identity: Level, val sign: String, val week_active: Int, val active: Int, val week_capital: Int,
            val capital: Int, val header: Int, val total: Int = 0, val max_member: Int = 0, val hasMore: Boolean
    ) : GSFamily() {
        /** what the member management shows of the member: 0 activity, 1 donations */
        var showType: Int = 0
        /** the member's level, which a level change sets in place */
        var level: Level = identity
    }

    /** The head of the application list: whether there are applications and whether they are audited. */
    data class ApplicationReviewMember(
            val familyId: Long, val hasApply: Boolean = false, val is_audit: Int, val isNotInfo: Boolean = false
    ) : GSFamily()

    data class ApplicationMember(
            val familyId: Long, val uid: Long, val portrait: String, val nick: String, val gender: Int, val level: Level,
            val sign: String, val time: String, val popularity: Int, val hasMore: Boolean
    ) : GSFamily()

    /** The card of a family the user is not in. */
    data class FamilyInfoKT(
            val id: Long, val avatar: String, val name: String, val total: Int, val max_member: Int, val level: Int,
            val desc: String, val is_applied: Boolean, val levelInfo: FamilyLevelInfo
    ) : GSFamily()

    data class FamilyMemberTitle(val title: String, val total: Int) : GSFamily()

    data class KTMember(
            val familyId: Long, val uid: Long, val portrait: String, val nick: String, val gender: Int,
            val identity: Level, val sign: String, val hasMore: Boolean
    ) : GSFamily()

    /** An item of the top task; once opened here (state 3) it carries what was drawn and the scheme to it. */
    abstract class FamilyTaskItem : GSFamily() {
        abstract var state: Int
        var random: String = ""
        var scheme: String = ""
    }

    /** state 0: activity not reached, 1: not claimed, 2: claimed, 3: just opened. */
    data class JewelBox(val boxId: Int, val taskPrice: Int, override var state: Int, val rewardActivity: Int, val rewardCoin: Int) : FamilyTaskItem()

    data class FamilyTopTask(
            val id: Int, val familyId: Long, val contribution: String, val allActivity: Int, val selfPortrait: String,
            val selfActivity: Int, val limitActivity: Int, val jewelBox: List<JewelBox>
    ) : GSFamily() {
        /** the boxes, by the position a box's result carries */
        val items: List<GSFamily> get() = jewelBox
    }

    data class FamilyReward(val type: Int, val img: String, val name: String, val num: Int) : GSFamily()

    /** state 0: not done, 1: done, 2: reward taken. */
    data class FamilyTask(
            val groupId: Long, val title: String, val desc: String, val rewards: List<FamilyReward>, val skip: String,
            var state: Int
    ) : GSFamily()

    data class Setting(val id: Long, val avatar: String, val name: String, val desc: String) : GSFamily()

    /* rows the family screens add to their lists: the empty row, the rank lists' header, the
       members' footer, the recommend list's create entry, the applications' add row and the
       placeholder under the tasks of a family the user is not in */
    object ApplyItem : GSFamily()
    object Header : GSFamily()
    object Footer : GSFamily()
    object GSFamilyCreateHeader : GSFamily()
    object AddItem : GSFamily()
    object Placeholder : GSFamily()
}
