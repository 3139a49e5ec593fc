package com.melvabex.gs.family

import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.source.api.SGFamilyPlusTapsExpendConfig

/**
 * What the family screens send to their view models.
 */
sealed class GSFamilyIntent : MviIntent {
    /* the family home and its tabs */
    object InitialIntent : GSFamilyIntent()
    data class LoadFirstPageIntent(val familyId: Long, val recommend: FamilyRecommend) : GSFamilyIntent()
    data class LoadMoreIntent(val familyId: Long, val page: Int, val recommend: FamilyRecommend) : GSFamilyIntent()

    /* search */
    data class SearchFamilyIntent(val keyword: String) : GSFamilyIntent()
    data class LoadMoreFamilyIntent(val keyword: String, val page: Int) : GSFamilyIntent()

    /* creating a family: the check, then the creation with the create dialog's option */
    data class CreateFamily(val name: String, val avatar: String, val desc: String) : GSFamilyIntent()
    /** applyType 1: applications are reviewed, 2: anyone joins at once. */
    data class CreateFamilyWithOption(val name: String, val avatar: String, val desc: String, val level: Int,
                                      val applyType: Int) : GSFamilyIntent()

    /* the family manager */
    data class LoadFamily(val familyId: Long) : GSFamilyIntent()
    object LoadTaskCount : GSFamilyIntent()
    object LoadApplyCount : GSFamilyIntent()
    object LoadScheme : GSFamilyIntent()
    object OpenApplyList : GSFamilyIntent()
    data class QuitFamily(val familyId: Long) : GSFamilyIntent()
    data class ApplyJoin(val familyId: Long) : GSFamilyIntent()

    /* the manager's tabs */
    data class FirstPageIntent(val familyId: Long) : GSFamilyIntent()
    data class LoadMoreFamilyMembers(val familyId: Long, val page: Int) : GSFamilyIntent()
    object ClearIntent : GSFamilyIntent()
    object CloseIntent : GSFamilyIntent()
    object ResetIntent : GSFamilyIntent()
    object LevelChangeIntent : GSFamilyIntent()
    data class RemindIntent(val familyId: Long) : GSFamilyIntent()
    /** state is the remind bar's state, as the server gave it. */
    data class FamilyRequestIntent(val familyId: Long, val state: Int) : GSFamilyIntent()
    data class SchemeIntent(val familyId: Long) : GSFamilyIntent()
    data class DonateIntent(val familyId: Long) : GSFamilyIntent()
    object LoadingIntent : GSFamilyIntent()
    /** A reviewer's decision on the application at applyId (its row) of userId. */
    data class AgreeApplyIntent(val familyId: Long, val userId: Long, val applyId: Int) : GSFamilyIntent()
    data class RefuseApplyIntent(val familyId: Long, val userId: Long, val applyId: Int) : GSFamilyIntent()
    object ClearApplyIntent : GSFamilyIntent()
    data class FamilyFightingIntent(val familyId: Long, val tap: SGFamilyPlusTapsExpendConfig) : GSFamilyIntent()
    data class FamilyDonateIntent(val familyId: Long, val tap: SGFamilyPlusTapsExpendConfig) : GSFamilyIntent()
    object DonateConfigIntent : GSFamilyIntent()

    /* member management: filter 0-8 sorts by a column, filterType 0 shows activity, 1 donations */
    data class PageLoadIntent(val familyId: Long, val filter: Int, val filterType: Int = 0) : GSFamilyIntent()
    data class NextPageIntent(val familyId: Long, val filter: Int, val filterType: Int, val page: Int) : GSFamilyIntent()
    object ExitIntent : GSFamilyIntent()
    data class MemberActionIntent(val memberId: Long, val familyId: Long, val position: Int) : GSFamilyIntent()
    data class ZLLevelIntent(val familyId: Long, val uid: Long, val level: Level, val position: Int) : GSFamilyIntent()

    /* settings */
    data class LoadSetting(val familyId: Long) : GSFamilyIntent()
    data class SaveSetting(val familyId: Long, val name: String, val avatar: String, val notice: String) : GSFamilyIntent()

    /* tasks: claim a task group's reward, open a box, run a task's scheme */
    data class ReceiveIntent(val groupId: Long, val position: Int) : GSFamilyIntent()
    data class JewelIntent(val boxId: Int, val position: Int) : GSFamilyIntent()
    data class TaskSchemeIntent(val scheme: String) : GSFamilyIntent()
}
