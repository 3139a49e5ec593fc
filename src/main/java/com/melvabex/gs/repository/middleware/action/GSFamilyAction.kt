/*
 * Defines the family screens' requests and relays as one sealed hierarchy. Data-class requests
 * carry ids, paging values and list positions, while the objects near the end carry nothing and
 * exist once each, so they are matched by type. Paging is given both as page and as start and
 * count, and nothing ties them together; for example, page 2 with start 0 is accepted.
 * LoadFamilyInfoDataAction derives showHeader from page, so page 1 gives 1 and page 2 gives 0
 * unless a value is passed; copy(page = 2) of a page-1 action keeps showHeader 1, because copy
 * defaults to the current values.
 */
package com.melvabex.gs.repository.middleware.action

import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.source.api.SGFamilyPlusTapsExpendConfig

/**
 * The family screens' actions, answered by GSFamilyRepository.
 */
sealed class GSFamilyAction : MviAction {
    data class InitAction(val familyId: Long) : GSFamilyAction()
    object InitRecommendAction : GSFamilyAction()
    /**
     * recommend is a FamilyRecommend object passed as given, and no range check is made on page,
     * start or count.
     */
    data class LoadFamilyHomeDataAction(val page: Int, val recommend: FamilyRecommend, val start: Int, val count: Int) : GSFamilyAction()
    data class SearchFamilyDataAction(val page: Int, val keyword: String, val start: Int, val count: Int) : GSFamilyAction()
    /**
     * type 0: the family's card, 1: its members, 2: the applications, 3: the card with members,
     * 4: the tasks. The header rows come only with the first page.
     */
    data class LoadFamilyInfoDataAction(
            val page: Int, val familyId: Long, val type: Int, val filter: Int = 0, val header: Int = 0,
            val start: Int = 0, val count: Int = 20, val showHeader: Int = if (page == 1) 1 else 0
    ) : GSFamilyAction()
    data class LoadFamilySettingDataAction(val familyId: Long) : GSFamilyAction()
    data class OutFamilyAction(val familyId: Long) : GSFamilyAction()
    /**
     * level is a Level object rather than an Int, and position is an Int carried next to it with
     * no range check here.
     */
    data class SetLevelAction(val familyId: Long, val uid: Long, val level: Level, val position: Int) : GSFamilyAction()
    data class CheckUserFamilyAction(val uid: Long) : GSFamilyAction()
    /**
     * The uid comes before familyId here, which is the reverse of FamilyOwnerRemindAction and
     * FamilyGetDisturbAction, so positional arguments must follow each declaration's own order.
     */
    data class RemoveMemberAction(val uid: Long, val familyId: Long, val position: Int) : GSFamilyAction()
    /** settingType 1 and 2 are the screen's kinds of setting. */
    data class SaveFamilySettingAction(val familyId: Long, val targetUid: Long, val role: Int, val roleLevel: Int,
                                       val settingType: Int) : GSFamilyAction()
    data class ApplyFamilyAction(val familyId: Long) : GSFamilyAction()
    /** audit 2 accepts the application, 3 refuses it. */
    data class ApplyFamilyManagerAction(val familyId: Long, val uid: Long, val position: Int, val audit: Int) : GSFamilyAction()
    /**
     * level and applyType are plain Ints passed through unchecked, while CreateFamilyCheckAction
     * carries only name, avatar and desc, with desc named differently from description here.
     */
    data class CreateFamilyAction(val name: String, val avatar: String, val level: Int, val description: String,
                                  val applyType: Int) : GSFamilyAction()
    data class CreateFamilyCheckAction(val name: String, val avatar: String, val desc: String) : GSFamilyAction()
    /**
     * FamilyFightingAction and FamilyDonateAction have the same two fields, so only their class
     * tells them apart, and a when must match on type rather than on the fields.
     */
    data class FamilyFightingAction(val familyId: Long, val tap: SGFamilyPlusTapsExpendConfig) : GSFamilyAction()
    data class FamilyDonateAction(val familyId: Long, val tap: SGFamilyPlusTapsExpendConfig) : GSFamilyAction()
    data class FamilyRemindAction(val familyId: Long) : GSFamilyAction()
    data class FamilyOwnerRemindAction(val familyId: Long, val uid: Long) : GSFamilyAction()
    data class FamilyUpgradeInfoAction(val familyId: Long) : GSFamilyAction()
    data class FamilyUpgradeAction(val familyId: Long) : GSFamilyAction()
    /** tap is the box id. */
    data class FamilyJewelAction(val tap: Int, val position: Int) : GSFamilyAction()
    /** tap is the task group id. */
    data class FamilyReceiveAction(val tap: Long, val position: Int) : GSFamilyAction()
    /**
     * FamilyGetDisturbAction takes the same familyId, uid and type as this action but no disturb
     * value.
     */
    data class FamilySetDisturbAction(val familyId: Long, val disturb: Int, val uid: Long, val type: Int) : GSFamilyAction()
    data class FamilyGetDisturbAction(val familyId: Long, val uid: Long, val type: Int) : GSFamilyAction()
    /**
     * Each of these objects takes no input and is one shared instance, so every dispatch of the
     * same object is equal to every other.
     */
    object MemberChangeAction : GSFamilyAction()
    object MemberIdentityChangeAction : GSFamilyAction()
    object FamilyInfoChangeAction : GSFamilyAction()
    object FamilyApplyChangeAction : GSFamilyAction()
    object FamilyApplyCountAction : GSFamilyAction()
    object FamilyApplyClearCountAction : GSFamilyAction()
    object FamilyTaskCountAction : GSFamilyAction()
    object FamilyIMCountAction : GSFamilyAction()
    /**
     * count is a plain Int, and no check on its sign or range is made here.
     */
    data class FamilySetTaskCountAction(val count: Int) : GSFamilyAction()
    data class FamilySetIMCountAction(val count: Int) : GSFamilyAction()
}
