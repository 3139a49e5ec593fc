/*
 * Defines the family results as a sealed class of sealed groups, but unlike the common results the
 * groups do not share one shape. InitResult and InitRecommendResult hold only Success. Request
 * groups pair Success and Failure with a loading singleton whose name varies: Loading,
 * MembersLoading, ApplySaveLoading or ApplyDecisionLoading. Relay and counter groups pair Success
 * with a None singleton and have no Failure. A receiver therefore matches each group by its own
 * case names, and an exhaustive when needs the exact set each group declares.
 */
package com.melvabex.gs.repository.middleware.result

import com.melvabex.gs.repository.data.family.FamilyApplyManager
import com.melvabex.gs.repository.data.family.FamilyError
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.mvi.MviResult

/**
 * The results of the GSFamilyAction requests and relays; one group per action.
 * Requests start with a loading item, relays and counters with a None item.
 */
sealed class GSFamilyResult : MviResult {
    /**
     * With Success as its only subclass, a when over InitResult needs just one branch, and no
     * failure can reach a receiver through this group.
     */
    sealed class InitResult : GSFamilyResult() {
        data class Success(val data: TabGroup) : InitResult()
    }
    sealed class InitRecommendResult : GSFamilyResult() {
        data class Success(val data: TabGroupRecommend) : InitRecommendResult()
    }
    sealed class LoadFamilyHomeDataResult : GSFamilyResult() {
        /**
         * Success carries its page next to the list, so a receiver can tell a first page from a
         * later one without keeping the request.
         */
        data class Success(val data: ArrayList<GSFamily>, val page: Int) : LoadFamilyHomeDataResult()
        data class Failure(val error: Throwable) : LoadFamilyHomeDataResult()
        object Loading : LoadFamilyHomeDataResult()
    }
    sealed class SearchFamilyDataResult : GSFamilyResult() {
        /**
         * The keyword and page travel with the list, so a receiver can check a late reply against
         * the search it is currently showing before using it.
         */
        data class Success(val data: ArrayList<GSFamily>, val keyword: String, val page: Int) : SearchFamilyDataResult()
        data class Failure(val error: Throwable) : SearchFamilyDataResult()
        object Loading : SearchFamilyDataResult()
    }
    sealed class LoadFamilyInfoDataResult : GSFamilyResult() {
        /**
         * Success brings back the familyId with the rows but no type, filter or page. Results of
         * different info types for the same family are therefore not told apart by this type.
         */
        data class Success(val data: ArrayList<GSFamily>, val familyId: Long) : LoadFamilyInfoDataResult()
        data class Failure(val error: Throwable) : LoadFamilyInfoDataResult()
        /**
         * The loading case here is named MembersLoading, not Loading, so matching code written for
         * the other groups must use this name.
         */
        object MembersLoading : LoadFamilyInfoDataResult()
    }
    sealed class LoadFamilySettingDataResult : GSFamilyResult() {
        data class Success(val data: GSFamily.Setting) : LoadFamilySettingDataResult()
        data class Failure(val error: Throwable) : LoadFamilySettingDataResult()
        object Loading : LoadFamilySettingDataResult()
    }
    sealed class OutFamilyResult : GSFamilyResult() {
        data class Success(val data: Boolean) : OutFamilyResult()
        data class Failure(val error: Throwable) : OutFamilyResult()
        object Loading : OutFamilyResult()
    }
    sealed class SetLevelResult : GSFamilyResult() {
        data class Success(val data: FamilyLevel) : SetLevelResult()
        data class Failure(val error: Throwable) : SetLevelResult()
        object Loading : SetLevelResult()
    }
    sealed class CheckUserFamilyResult : GSFamilyResult() {
        data class Success(val data: Boolean) : CheckUserFamilyResult()
        data class Failure(val error: Throwable) : CheckUserFamilyResult()
        object Loading : CheckUserFamilyResult()
    }
    sealed class RemoveMemberResult : GSFamilyResult() {
        /**
         * Success pairs the Boolean outcome with a uid but has no position field. A receiver that
         * needs to find the affected row has the uid to search by, not the list index.
         */
        data class Success(val data: Boolean, val uid: Long) : RemoveMemberResult()
        data class Failure(val error: Throwable) : RemoveMemberResult()
        object Loading : RemoveMemberResult()
    }
    sealed class SaveFamilySettingResult : GSFamilyResult() {
        data class Success(val data: Boolean) : SaveFamilySettingResult()
        data class Failure(val error: Throwable) : SaveFamilySettingResult()
        /**
         * The loading case here is ApplySaveLoading, so it must be matched by that name.
         */
        object ApplySaveLoading : SaveFamilySettingResult()
    }
    sealed class ApplyFamilyResult : GSFamilyResult() {
        data class Success(val data: Boolean) : ApplyFamilyResult()
        data class Failure(val error: Throwable) : ApplyFamilyResult()
        object Loading : ApplyFamilyResult()
    }
    sealed class ApplyFamilyManagerResult : GSFamilyResult() {
        data class Success(val data: FamilyApplyManager) : ApplyFamilyManagerResult()
        data class Failure(val error: Throwable) : ApplyFamilyManagerResult()
        /**
         * The loading case is ApplyDecisionLoading, and Success carries a FamilyApplyManager model
         * rather than a Boolean.
         */
        object ApplyDecisionLoading : ApplyFamilyManagerResult()
    }
    /**
     * The relay groups from here to FamilySetIMCountResult have no Failure case. Each offers only
     * Success and a None singleton, so no Throwable can be reported through them.
     */
    sealed class MemberChangeResult : GSFamilyResult() {
        data class Success(val data: Boolean) : MemberChangeResult()
        object MemberChangeNone : MemberChangeResult()
    }
    sealed class MemberIdentityChangeResult : GSFamilyResult() {
        data class Success(val data: Boolean) : MemberIdentityChangeResult()
        object LevelChangeNone : MemberIdentityChangeResult()
    }
    sealed class FamilyInfoChangeResult : GSFamilyResult() {
        data class Success(val data: Boolean) : FamilyInfoChangeResult()
        object FamilyInfoChangeNone : FamilyInfoChangeResult()
    }
    sealed class FamilyApplyChangeResult : GSFamilyResult() {
        /**
         * Success packs a Boolean and a Long into a plain Pair with no field names, so they are
         * read as first and second.
         */
        data class Success(val data: Pair<Boolean, Long>) : FamilyApplyChangeResult()
        object FamilyApplyChangeNone : FamilyApplyChangeResult()
    }
    sealed class FamilyApplyCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilyApplyCountResult()
        object FamilyApplyCountNone : FamilyApplyCountResult()
    }
    /**
     * The idle case of this group is called ApplyNone, unlike the group-named None cases of the
     * other counters.
     */
    sealed class FamilyApplyClearCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilyApplyClearCountResult()
        object ApplyNone : FamilyApplyClearCountResult()
    }
    sealed class FamilyTaskCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilyTaskCountResult()
        object FamilyTaskCountNone : FamilyTaskCountResult()
    }
    sealed class FamilyIMCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilyIMCountResult()
        object FamilyIMCountNone : FamilyIMCountResult()
    }
    /**
     * The set counters are separate types from FamilyTaskCountResult and FamilyIMCountResult. A
     * receiver that matches only the get groups will not match these.
     */
    sealed class FamilySetTaskCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilySetTaskCountResult()
        object FamilySetTaskCountNone : FamilySetTaskCountResult()
    }
    sealed class FamilySetIMCountResult : GSFamilyResult() {
        data class Success(val data: Int) : FamilySetIMCountResult()
        object FamilySetIMCountNone : FamilySetIMCountResult()
    }
    sealed class CreateFamilyResult : GSFamilyResult() {
        /**
         * Success holds a Long, while CreateFamilyCheckResult.Success holds a Boolean, so the two
         * create steps report different payload types.
         */
        data class Success(val data: Long) : CreateFamilyResult()
        data class Failure(val error: Throwable) : CreateFamilyResult()
        object Loading : CreateFamilyResult()
    }
    sealed class CreateFamilyCheckResult : GSFamilyResult() {
        data class Success(val data: Boolean) : CreateFamilyCheckResult()
        data class Failure(val error: Throwable) : CreateFamilyCheckResult()
        object Loading : CreateFamilyCheckResult()
    }
    sealed class FamilyFightingResult : GSFamilyResult() {
        /**
         * Both fighting and donate put a FamilyError model in Success rather than a Boolean, so a
         * receiver must inspect that model even on success. Failure carries only a Throwable.
         */
        data class Success(val data: FamilyError) : FamilyFightingResult()
        data class Failure(val error: Throwable) : FamilyFightingResult()
        object Loading : FamilyFightingResult()
    }
    sealed class FamilyDonateResult : GSFamilyResult() {
        data class Success(val data: FamilyError) : FamilyDonateResult()
        data class Failure(val error: Throwable) : FamilyDonateResult()
        object Loading : FamilyDonateResult()
    }
    sealed class FamilyRemindResult : GSFamilyResult() {
        data class Success(val data: GSFamilyRemind) : FamilyRemindResult()
        data class Failure(val error: Throwable) : FamilyRemindResult()
        object Loading : FamilyRemindResult()
    }
    sealed class FamilyOwnerRemindResult : GSFamilyResult() {
        data class Success(val data: Boolean) : FamilyOwnerRemindResult()
        data class Failure(val error: Throwable) : FamilyOwnerRemindResult()
        object Loading : FamilyOwnerRemindResult()
    }
    /**
     * Success for upgrade info carries a GSFamilyUpgradeInfo model, while
     * FamilyUpgradeResult.Success reports only a Boolean.
     */
    sealed class FamilyUpgradeInfoResult : GSFamilyResult() {
        data class Success(val data: GSFamilyUpgradeInfo) : FamilyUpgradeInfoResult()
        data class Failure(val error: Throwable) : FamilyUpgradeInfoResult()
        object Loading : FamilyUpgradeInfoResult()
    }
    sealed class FamilyUpgradeResult : GSFamilyResult() {
        data class Success(val data: Boolean) : FamilyUpgradeResult()
        data class Failure(val error: Throwable) : FamilyUpgradeResult()
        object Loading : FamilyUpgradeResult()
    }
    sealed class FamilyJewelResult : GSFamilyResult() {
        /**
         * FamilyJewelResult and FamilyReceiveResult carry only their own models, with no id or
         * position field. A receiver that needs the row must keep that value from the request
         * itself.
         */
        data class Success(val data: GSFamilyJewel) : FamilyJewelResult()
        data class Failure(val error: Throwable) : FamilyJewelResult()
        object Loading : FamilyJewelResult()
    }
    sealed class FamilyReceiveResult : GSFamilyResult() {
        data class Success(val data: GSFamilyReceive) : FamilyReceiveResult()
        data class Failure(val error: Throwable) : FamilyReceiveResult()
        object Loading : FamilyReceiveResult()
    }
}
