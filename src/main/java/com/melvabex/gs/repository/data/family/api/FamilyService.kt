/*
 * Declares the family feature's remote operations. These cover looking up, searching, creating,
 * joining and leaving families, and managing members and their levels. They also cover settings,
 * donations and fighting, jewel, receive and remind data, chat do-not-disturb, upgrades, and the
 * tab groups used for the regular and recommended views. The interface holds no state and does not
 * fix any order in which the calls must be made. Each result type comes from its own data class,
 * except for the plain Boolean, Long and BaseModel results.
 */
package com.melvabex.gs.repository.data.family.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.family.FamilyApplyManager
import com.melvabex.gs.repository.data.family.FamilyChatDisturb
import com.melvabex.gs.repository.data.family.FamilyError
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.middleware.action.GSFamilyAction

import io.reactivex.Single

import java.util.ArrayList

/**
 * Every call takes one GSFamilyAction subtype as its body and returns the result wrapped in Single. The
 * signature fixes which action type goes with which call.
 */
interface FamilyService {

    /**
     * Returns a list, so one lookup can yield several GSFamily entries.
     */
    fun loadFamilyInfo(
            body: GSFamilyAction.LoadFamilyInfoDataAction
    ): Single<ArrayList<GSFamily>>

    /**
     * Yields only a Boolean, with no family data attached.
     */
    fun checkUserFamily(
            body: GSFamilyAction.CheckUserFamilyAction
    ): Single<Boolean>

    fun loadFamilySettingInfo(
            body: GSFamilyAction.LoadFamilySettingDataAction
    ): Single<GSFamily.Setting>

    /**
     * The result is a FamilyApplyManager object, not a plain Boolean.
     */
    fun applyFamilyManager(
            body: GSFamilyAction.ApplyFamilyManagerAction
    ): Single<FamilyApplyManager>

    fun outFamily(
            body: GSFamilyAction.OutFamilyAction
    ): Single<Boolean>

    /**
     * Emits a Long rather than a Boolean, which is the same type as TabGroup.fid.
     */
    fun createFamily(
            body: GSFamilyAction.CreateFamilyAction
    ): Single<Long>

    fun applyFamily(
            body: GSFamilyAction.ApplyFamilyAction
    ): Single<Boolean>

    /**
     * Declared separately from createFamily, so callers decide whether to run this check before
     * creating.
     */
    fun createFamilyCheck(
            body: GSFamilyAction.CreateFamilyCheckAction
    ): Single<Boolean>

    fun removeMember(
            body: GSFamilyAction.RemoveMemberAction
    ): Single<Boolean>

    fun saveFamilySetting(
            body: GSFamilyAction.SaveFamilySettingAction
    ): Single<Boolean>

    fun searchFamily(
            body: GSFamilyAction.SearchFamilyDataAction
    ): Single<ArrayList<GSFamily>>

    /**
     * Returns a FamilyLevel object instead of a success flag.
     */
    fun setLevelMember(
            body: GSFamilyAction.SetLevelAction
    ): Single<FamilyLevel>

    /**
     * Donate and fighting report through FamilyError rather than Boolean, so callers read the
     * outcome from that object.
     */
    fun familyDonate(
            body: GSFamilyAction.FamilyDonateAction
    ): Single<FamilyError>

    fun familyFighting(
            body: GSFamilyAction.FamilyFightingAction
    ): Single<FamilyError>

    /**
     * Reads the disturb state, and setFamilyDisturb is the matching write.
     */
    fun getfamilyDisturbState(
            body: GSFamilyAction.FamilyGetDisturbAction
    ): Single<FamilyChatDisturb>

    fun familyJewel(
            body: GSFamilyAction.FamilyJewelAction
    ): Single<GSFamilyJewel>

    fun familyOwnerRemind(
            body: GSFamilyAction.FamilyOwnerRemindAction
    ): Single<Boolean>

    fun familyReceive(
            body: GSFamilyAction.FamilyReceiveAction
    ): Single<GSFamilyReceive>

    fun familyRemind(
            body: GSFamilyAction.FamilyRemindAction
    ): Single<GSFamilyRemind>

    /**
     * This is the only call here that returns the generic BaseModel instead of a family-specific
     * type.
     */
    fun setFamilyDisturb(
            body: GSFamilyAction.FamilySetDisturbAction
    ): Single<BaseModel>

    /**
     * Pairs with familyUpgradeInfo, which supplies the GSFamilyUpgradeInfo data, while this call
     * yields only a Boolean.
     */
    fun familyUpgrade(
            body: GSFamilyAction.FamilyUpgradeAction
    ): Single<Boolean>

    fun familyUpgradeInfo(
            body: GSFamilyAction.FamilyUpgradeInfoAction
    ): Single<GSFamilyUpgradeInfo>

    /**
     * Produces the TabGroup whose tabs each carry a Family.
     */
    fun init(
            body: GSFamilyAction.InitAction
    ): Single<TabGroup>

    /**
     * Recommendation counterpart of init, with TabRecommend entries inside a TabGroupRecommend.
     */
    fun initRecommend(
            body: GSFamilyAction.InitRecommendAction
    ): Single<TabGroupRecommend>

    /**
     * Takes a LoadFamilyHomeDataAction but yields the same ArrayList<GSFamily> shape as
     * loadFamilyInfo and searchFamily.
     */
    fun loadFamily(
            body: GSFamilyAction.LoadFamilyHomeDataAction
    ): Single<ArrayList<GSFamily>>

}
