package com.melvabex.gs.family.view

import com.melvabex.gs.repository.data.common.SGFamilyDonateConfig
import com.melvabex.gs.repository.data.common.SGFamilyPlugConfig
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.mvi.MviViewState

/**
 * The family screens' state: the effect the screen renders for the latest result, and the data
 * its views read.
 */
data class GSFamilyViewState(val effectState: EffectState, val data: Data) : MviViewState {

    enum class EffectState {
        NONE, Initial, Loading, LoadingError, ShowLoading, ShowLoadingError, Apply, Out, ApplyCount, TaskCount,
        ClearApplyCount, Scheme, Agree, Refuse, Save, MemberChange, FamilyInfoChange, LevelChange, Fighting, Donate, Remind, RemindOwner,
        FamilyUpgradeInfo, FamilyUpgrade, ShowZLLevel, RemoveMember, SetLevel, RewardOK, RewardOKBox
    }

    data class Data(
        val page: Int = 0,
        val hasMore: Boolean = false,
        val keyword: String = "",
        val families: List<GSFamily>? = null,
        /** the home tabs' page, which the tab adds its header rows to */
        var list: ArrayList<GSFamily>? = null,
        val errorMsg: String? = null,
        val errorMessage: String? = null,
        val message: String? = null,
        val code: Int = 0,
        /** the row a decision was about */
        val position: Int = 0,
        /** whether the user has applied to the family shown */
        val manageState: Boolean = false,
        val tabGroupRecommend: TabGroupRecommend? = null,
        val tabGroup: TabGroup? = null,
        val applyCount: Int = 0,
        val taskCount: Int = 0,
        val taskExecution: GSTaskExe? = null,
        val familyInfo: GSFamily.FamilyZtInfo? = null,
        val remindInfo: GSFamilyRemind? = null,
        val upgradeInfo: GSFamilyUpgradeInfo? = null,
        val plugConfig: SGFamilyPlugConfig? = null,
        val donateConfig: SGFamilyDonateConfig? = null,
        /* member management: the caller's own row, the removed row, the elder level and a level set */
        val owner: GSFamily.Member? = null,
        val removePosition: Int = 0,
        val zlLevel: Int = 0,
        val familyLevel: FamilyLevel? = null,
        val familySetting: GSFamily.Setting? = null,
        /* tasks: a claimed reward and an opened box */
        val receive: GSFamilyReceive? = null,
        val reward: GSFamilyJewel? = null
    )

    fun withEffect(effectState: EffectState, data: Data = this.data) = copy(effectState = effectState, data = data)

    companion object {
        fun initial() = GSFamilyViewState(EffectState.NONE, Data())
    }
}
