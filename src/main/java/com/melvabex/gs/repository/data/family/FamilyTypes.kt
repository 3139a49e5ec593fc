package com.melvabex.gs.repository.data.family

/** The tabs of a family's page. FAMILY_KT is the page of a family the user is not in. */
enum class Family { FAMILY_ZT, FAMILY_KT, TASK, MEMBER, SETTING, APPLICATION }

/** The lists of the family recommend page. */
enum class FamilyRecommend { RECOMMEND, WEEKLY_LIST, TOTAL_LIST }

/** A member's rank in the family, by the identity number the backend uses. */
enum class Level(val num: Int) { NONE(0), CY(1), ZL(2), FZZ(3), ZZ(4) }

object LevelConverter {
    /** An unknown identity gives NONE. */
    fun toLevel(identity: Int): Level = Level.values().firstOrNull { it.num == identity } ?: Level.NONE
}
