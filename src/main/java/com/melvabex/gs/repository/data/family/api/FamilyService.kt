package com.melvabex.gs.repository.data.family.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.family.FamilyApplyInfo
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
import com.melvabex.gs.repository.middleware.action.FamilyAction

import io.reactivex.i0

import java.util.ArrayList

/**
 * Every call takes one FamilyAction subtype as its body and returns the result wrapped in i0. The
 * signature fixes which action type goes with which call.
 */
interface FamilyService {

    /**
     * List results are declared as java.util.ArrayList rather than List, so implementations must
     * produce that concrete type.
     */
    fun getMemberList(
            body: FamilyAction.FamilyInfoAction
    ): i0<ArrayList<GSFamily>>

    fun checkMembership(
            body: FamilyAction.CheckMembershipAction
    ): i0<Boolean>

    fun getMemberInfo(
            body: FamilyAction.GetMemberInfoAction
    ): i0<GSFamily.MemberInfo>

    fun getFamilyDetail(
            body: FamilyAction.ApplyAction
    ): i0<FamilyApplyInfo>

    fun updateFamilyState(
            body: FamilyAction.UpdateFamilyStateAction
    ): i0<Boolean>

    fun getFamilyId(
            body: FamilyAction.GetFamilyIdAction
    ): i0<Long>

    fun applyJoin(
            body: FamilyAction.ApplyJoinAction
    ): i0<Boolean>

    fun dismissFamily(
            body: FamilyAction.DismissFamilyAction
    ): i0<Boolean>

    fun removeMember(
            body: FamilyAction.RemoveMemberAction
    ): i0<Boolean>

    fun setMemberRole(
            body: FamilyAction.ApplyDecisionAction
    ): i0<Boolean>

    fun getRecommendMembers(
            body: FamilyAction.GetRecommendMembersAction
    ): i0<ArrayList<GSFamily>>

    fun getFamilyInfo(
            body: FamilyAction.GetFamilyInfoAction
    ): i0<FamilyLevel>

    /**
     * Create and modify report through FamilyError rather than Boolean, so callers read the
     * outcome from that object.
     */
    fun createFamily(
            body: FamilyAction.CreateFamilyAction
    ): i0<FamilyError>

    fun modifyFamily(
            body: FamilyAction.ModifyFamilyAction
    ): i0<FamilyError>

    fun getFamilyBanner(
            body: FamilyAction.GetFamilyBannerAction
    ): i0<FamilyChatDisturb>

    fun getFamilyRank(
            body: FamilyAction.GetFamilyRankAction
    ): i0<GSFamilyJewel>

    fun saveFamilyNotice(
            body: FamilyAction.SaveFamilyNoticeAction
    ): i0<Boolean>

    fun getFamilyMembers(
            body: FamilyAction.GetFamilyMembersAction
    ): i0<GSFamilyReceive>

    fun getFamilyApplyList(
            body: FamilyAction.GetFamilyApplyListAction
    ): i0<GSFamilyRemind>

    /**
     * Unlike the other calls here, this one returns the BaseModel itself instead of a mapped
     * result.
     */
    fun exitFamily(
            body: FamilyAction.ExitFamilyAction
    ): i0<BaseModel>

    fun uploadFamilyLogo(
            body: FamilyAction.UploadFamilyLogoAction
    ): i0<Boolean>

    fun getUpgradeInfo(
            body: FamilyAction.GetUpgradeInfoAction
    ): i0<GSFamilyUpgradeInfo>

    fun getTabGroup(
            body: FamilyAction.GetTabGroupAction
    ): i0<TabGroup>

    fun getTabGroupRecommend(
            body: FamilyAction.GetTabGroupRecommendAction
    ): i0<TabGroupRecommend>

    /**
     * Takes a FamilyHomeAction but yields the same ArrayList<GSFamily> shape as getMemberList and
     * getRecommendMembers.
     */
    fun getFamilyCandidates(
            body: FamilyAction.FamilyHomeAction
    ): i0<ArrayList<GSFamily>>

}
