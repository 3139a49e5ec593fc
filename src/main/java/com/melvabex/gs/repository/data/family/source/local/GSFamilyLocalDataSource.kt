/*
 * Builds the tab layouts for the family screens from the signed-in user's profile and hands them
 * back as RxJava Singles under the FamilyService contract. The only state is the injected user
 * manager, which init reads when its Single is subscribed, not when init is called. init compares
 * the requested family id with the user's own family_id and, for members, picks tabs by the level
 * that LevelConverter derives from the profile identity. initRecommend ignores both the action and
 * the user and always yields the same three ranking tabs.
 */
package com.melvabex.gs.repository.data.family.source.local

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.family.Family
import com.melvabex.gs.repository.data.family.FamilyApplyManager
import com.melvabex.gs.repository.data.family.FamilyChatDisturb
import com.melvabex.gs.repository.data.family.FamilyError
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.FamilyRecommend
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.Level
import com.melvabex.gs.repository.data.family.LevelConverter
import com.melvabex.gs.repository.data.family.Tab
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.data.family.TabRecommend
import com.melvabex.gs.repository.data.family.api.FamilyService
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import io.reactivex.Single

/**
 * Served as a FamilyService, so callers subscribe to these Singles the same way they would to the
 * service's other calls.
 */
class GSFamilyLocalDataSource(
    private val userSDK: GSUserManager
) : FamilyService {

    override fun loadFamily(action: GSFamilyAction.LoadFamilyHomeDataAction): Single<ArrayList<GSFamily>> {
        TODO("Not yet implemented")
    }

    override fun searchFamily(action: GSFamilyAction.SearchFamilyDataAction): Single<ArrayList<GSFamily>> {
        TODO("Not yet implemented")
    }

    override fun loadFamilyInfo(action: GSFamilyAction.LoadFamilyInfoDataAction): Single<ArrayList<GSFamily>> {
        TODO("Not yet implemented")
    }

    override fun loadFamilySettingInfo(action: GSFamilyAction.LoadFamilySettingDataAction): Single<GSFamily.Setting> {
        TODO("Not yet implemented")
    }

    override fun outFamily(action: GSFamilyAction.OutFamilyAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun setLevelMember(action: GSFamilyAction.SetLevelAction): Single<FamilyLevel> {
        TODO("Not yet implemented")
    }

    override fun checkUserFamily(action: GSFamilyAction.CheckUserFamilyAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun removeMember(action: GSFamilyAction.RemoveMemberAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun saveFamilySetting(action: GSFamilyAction.SaveFamilySettingAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun applyFamily(action: GSFamilyAction.ApplyFamilyAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun applyFamilyManager(action: GSFamilyAction.ApplyFamilyManagerAction): Single<FamilyApplyManager> {
        TODO("Not yet implemented")
    }

    override fun createFamily(action: GSFamilyAction.CreateFamilyAction): Single<Long> {
        TODO("not implemented")
    }

    override fun createFamilyCheck(action: GSFamilyAction.CreateFamilyCheckAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun familyFighting(action: GSFamilyAction.FamilyFightingAction): Single<FamilyError> {
        TODO("Not yet implemented")
    }

    override fun familyDonate(action: GSFamilyAction.FamilyDonateAction): Single<FamilyError> {
        TODO("Not yet implemented")
    }

    override fun familyRemind(action: GSFamilyAction.FamilyRemindAction): Single<GSFamilyRemind> {
        TODO("Not yet implemented")
    }

    override fun familyOwnerRemind(action: GSFamilyAction.FamilyOwnerRemindAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun familyUpgradeInfo(action: GSFamilyAction.FamilyUpgradeInfoAction): Single<GSFamilyUpgradeInfo> {
        TODO("Not yet implemented")
    }

    override fun familyUpgrade(action: GSFamilyAction.FamilyUpgradeAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    /**
     * Single.just(action).map defers the profile lookup and tab building until subscription, and
     * the work runs on whatever scheduler the subscriber applies.
     */
    override fun init(action: GSFamilyAction.InitAction): Single<TabGroup> {
        return Single.just(action)
            .map {
                // Zero stands for "no family", which the check below rejects through familyId > 0.
                // For example, a request for family 42 with profile family_id 42 takes the member
                // branch, while a null profile gives 0 and takes the else branch.
                val familyId = userSDK.getUserModel()?.profile?.family_id ?: 0L
                // A missing identity defaults to 0, which is then passed to
                // LevelConverter.toLevel like any other value.
                val identity = userSDK.getUserModel()?.profile?.identity ?: 0

                val gsTabs: ArrayList<Tab> = ArrayList()
                // Declared without a value so each branch assigns it exactly once: 1 when viewing
                // one's own family, otherwise 0.
                val hasFamily: Int
                // Tabs of the user's own family depend on the member's level
                if (it.familyId == familyId && familyId > 0) {
                    hasFamily = 1
                    // Each higher level keeps the previous tabs and appends more. CY gets
                    // FAMILY_ZT, TASK and MEMBER; ZL adds APPLICATION; FZZ and ZZ insert SETTING
                    // before APPLICATION. Tabs appear in the order they are added. A level
                    // matching none of these branches leaves the list empty while hasFamily stays
                    // 1.
                    val level = LevelConverter.toLevel(identity)
                    if (level == Level.CY) {
                        gsTabs.add(Tab("家族", Family.FAMILY_ZT))
                        gsTabs.add(Tab("任务", Family.TASK))
                        gsTabs.add(Tab("成员", Family.MEMBER))
                    } else if (level == Level.ZL) {
                        gsTabs.add(Tab("家族", Family.FAMILY_ZT))
                        gsTabs.add(Tab("任务", Family.TASK))
                        gsTabs.add(Tab("成员", Family.MEMBER))
                        gsTabs.add(Tab("申请", Family.APPLICATION))
                    } else if (level == Level.FZZ || level == Level.ZZ) {
                        gsTabs.add(Tab("家族", Family.FAMILY_ZT))
                        gsTabs.add(Tab("任务", Family.TASK))
                        gsTabs.add(Tab("成员", Family.MEMBER))
                        gsTabs.add(Tab("管理", Family.SETTING))
                        gsTabs.add(Tab("申请", Family.APPLICATION))
                    }
                } else {
                    hasFamily = 0
                    // Anyone viewing a family other than their own, or having none, gets the
                    // single FAMILY_KT tab instead of the member tabs.
                    gsTabs.add(Tab("家族", Family.FAMILY_KT))
                }

                // The level is converted again from the same identity and is included even when
                // hasFamily is 0, where it reflects the user's standing in their own family rather
                // than the family being viewed.
                return@map TabGroup(
                    familyId,
                    hasFamily,
                    LevelConverter.toLevel(identity),
                    gsTabs
                )
            }
    }

    /**
     * Wrapped in Single.just only to match the service's reactive signature. The tabs are always
     * RECOMMEND, WEEKLY_LIST and TOTAL_LIST, in that order, whatever the action or user.
     */
    override fun initRecommend(action: GSFamilyAction.InitRecommendAction): Single<TabGroupRecommend> {
        return Single.just(action).map {
            val gsTabs: ArrayList<TabRecommend> = ArrayList()
            gsTabs.add(TabRecommend("推荐", FamilyRecommend.RECOMMEND))
            gsTabs.add(TabRecommend("周榜", FamilyRecommend.WEEKLY_LIST))
            gsTabs.add(TabRecommend("总榜", FamilyRecommend.TOTAL_LIST))
            TabGroupRecommend(gsTabs)
        }
    }

    override fun familyJewel(action: GSFamilyAction.FamilyJewelAction): Single<GSFamilyJewel> {
        TODO("Not yet implemented")
    }

    override fun familyReceive(action: GSFamilyAction.FamilyReceiveAction): Single<GSFamilyReceive> {
        TODO("Not yet implemented")
    }

    override fun setFamilyDisturb(action: GSFamilyAction.FamilySetDisturbAction): Single<BaseModel>{
        TODO("not implemented")
    }

    override fun getfamilyDisturbState(action: GSFamilyAction.FamilyGetDisturbAction): Single<FamilyChatDisturb> {
        TODO("not implemented")
    }

}
