package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.FamilyAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.gameresult.FamilyResult
import com.melvabex.gs.repository.middleware.gameresult.GameResult
import com.melvabex.gs.repository.middleware.gameresult.GetFamilyConfigResult
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Turns family intents into middleware actions and folds their results into one GSFamilyViewState.
 * The positional argument to copy is the effect state; the optional second argument is viewData.
 */
class GSFamilyInfoZTViewModel : MviBaseViewModel<GSFamilyViewState>() {
    companion object {
        /**
         * Kept in the companion so every instance shares one stateless reducer; each branch builds
         * its output only from previousState and result. Config and info loads use
         * Loading/LoadingError, while user operations (fight, donate, remind owner, upgrade) use
         * ShowLoading/ShowLoadingError. Any result type not listed here falls to the final else
         * and leaves the state unchanged.
         */
        private val reducer = BiFunction { previousState: GSFamilyViewState, result: MviResult ->
            when (result) {
                // 成员变化
                is FamilyResult.MemberChangeResult -> when (result) {
                    is FamilyResult.MemberChangeResult.MemberChanged -> previousState.copy(
                        GSFamilyViewState.EffectState.MemberChange
                    )
                    // A "none" result returns previousState itself, so the earlier effect and
                    // viewData stay exactly as they were.
                    FamilyResult.MemberChangeResult.MemberChangeNone -> previousState
                }
                // 家族信息变化
                is FamilyResult.FamilyInfoChangeResult -> when (result) {
                    is FamilyResult.FamilyInfoChangeResult.FamilyInfoChanged -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyInfoChange
                    )
                    // Same rule as for members: no change keeps the previous state, including its
                    // effect.
                    FamilyResult.FamilyInfoChangeResult.FamilyInfoChangeNone -> previousState
                }
                // 家族等级变化
                is FamilyResult.LevelChangeResult -> when (result) {
                    is FamilyResult.LevelChangeResult.LevelChanged -> previousState.copy(
                        GSFamilyViewState.EffectState.LevelChange
                    )
                    // Same rule again: no level change keeps the previous state, including its
                    // effect.
                    FamilyResult.LevelChangeResult.LevelChangeNone -> previousState
                }
                // 家族信息状态
                is FamilyResult.FamilyInfoState -> when (result) {
                    is FamilyResult.FamilyInfoState.FamilyInfoResult -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.viewData.copy(myInfo = result.members[0] as? GSFamily.Member)
                    )
                    // Loading swaps only the effect; viewData is kept, so the earlier myInfo and
                    // errorMsg stay in place until a result or error replaces them.
                    FamilyResult.FamilyInfoState.MembersLoading -> previousState.copy(GSFamilyViewState.EffectState.Loading)
                    is FamilyResult.FamilyInfoState.FamilyInfoErrorResult -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                // 家族 Plus 配置信息
                is GetFamilyConfigResult.GetFamilyPlusConfigResult -> when (result) {
                    is GetFamilyConfigResult.GetFamilyPlusConfigResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.viewData.copy(familyPlusConfig = result.config)
                    )
                    is GetFamilyConfigResult.GetFamilyPlusConfigResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.Loading
                    )
                    is GetFamilyConfigResult.GetFamilyPlusConfigResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                // 家族捐赠配置信息
                is GetFamilyConfigResult.GetFamilyDonateConfigResult -> when (result) {
                    is GetFamilyConfigResult.GetFamilyDonateConfigResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.viewData.copy(familyDonateConfig = result.config)
                    )
                    is GetFamilyConfigResult.GetFamilyDonateConfigResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.Loading
                    )
                    is GetFamilyConfigResult.GetFamilyDonateConfigResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                // 搏斗
                is FamilyResult.FightingResult -> when (result) {
                    is FamilyResult.FightingResult.Success -> {
                        // A successful fight also writes data.message into errorMsg, so a view
                        // reading errorMsg under the Fighting effect gets that message.
                        // donateContribution is overwritten with the fight's contribution.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Fighting,
                            previousState.viewData.copy(
                                donateContribution = result.data.contribution,
                                errorMsg = result.data.message
                            )
                        )
                    }
                    is FamilyResult.FightingResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.FightingResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                // 捐赠
                is FamilyResult.DonateResult -> when (result) {
                    is FamilyResult.DonateResult.Success -> {
                        // Donate success updates only donateContribution. errorMsg is not cleared,
                        // so any message from an earlier error or fight stays in viewData.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Donate,
                            previousState.viewData.copy(
                                donateContribution = result.data.contribution
                            )
                        )
                    }
                    is FamilyResult.DonateResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.DonateResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                // 提醒
                is FamilyResult.RemindResult -> when (result) {
                    is FamilyResult.RemindResult.Success -> {
                        // Only Success changes the state. The Nothing and Pending results below
                        // leave the previous state unchanged, including its effect.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Remind,
                            previousState.viewData.copy(remindMessage = result.message)
                        )
                    }
                    is FamilyResult.RemindResult.Nothing,
                    is FamilyResult.RemindResult.Pending -> previousState
                }
                // 提醒 Owner
                is FamilyResult.RemindOwnerResult -> when (result) {
                    is FamilyResult.RemindOwnerResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.RemindOwnerResult.Success -> previousState.copy(GSFamilyViewState.EffectState.RemindOwner)
                    is FamilyResult.RemindOwnerResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                is FamilyResult.FamilyUpgradeInfoResult -> when (result) {
                    is FamilyResult.FamilyUpgradeInfoResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyUpgradeInfo,
                        previousState.viewData.copy(familyUpgradeInfo = result.info)
                    )
                    is FamilyResult.FamilyUpgradeInfoResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoading
                    )
                    is FamilyResult.FamilyUpgradeInfoResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                is FamilyResult.FamilyUpgradeResult -> when (result) {
                    is FamilyResult.FamilyUpgradeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyUpgrade
                    )
                    is FamilyResult.FamilyUpgradeResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoading
                    )
                    is FamilyResult.FamilyUpgradeResult.Error -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.viewData.copy(errorMsg = result.error.message)
                    )
                }
                is GameResult.RegisterTaskSchemeResult -> when (result) {
                    is GameResult.RegisterTaskSchemeResult.RegisterTaskSchemeSuccess -> previousState.copy(
                        GSFamilyViewState.EffectState.Scheme,
                        previousState.viewData.copy(schemeMsg = result.scheme)
                    )
                    else -> previousState
                }
                else -> previousState
            }
        }
    }

    /**
     * Pages hold 20 members. The first page asks for page 1 at offset 0. LoadMore with intent.page
     * = n asks for page n + 1 at offset n * 20. For example, page = 2 requests page 3 at offset
     * 40, which covers members 40 to 59. The unnamed third argument is always 0 here. Intents with
     * no mapping return null.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSFamilyIntent.FirstPageIntent -> FamilyAction.FamilyInfoAction(
            1,
            intent.familyId,
            0,
            offset = 0,
            limit = 20
        )
        is GSFamilyIntent.LoadMoreFamilyMembers -> FamilyAction.FamilyInfoAction(
            intent.page + 1,
            intent.familyId,
            0,
            offset = intent.page * 20,
            limit = 20
        )
        is GSFamilyIntent.ClearIntent -> FamilyAction.ClearAction
        is GSFamilyIntent.CloseIntent -> FamilyAction.FamilyInfoChangeAction
        is GSFamilyIntent.LevelChangeIntent -> FamilyAction.LevelChangeAction
        is GSFamilyIntent.ResetIntent -> GSGameAction.RegisterCreateGameAction2
        is GSFamilyIntent.FamilyDonateIntent -> FamilyAction.CreateFamilyAction(
            intent.count,
            intent.familyId
        )
        is GSFamilyIntent.FamilyRequestIntent -> FamilyAction.SaveFamilyNoticeAction(
            intent.familyId,
            intent.notice
        )
        is GSFamilyIntent.MemberRequestIntent -> FamilyAction.ModifyFamilyAction(
            intent.memberId,
            intent.familyId
        )
        is GSFamilyIntent.RemindIntent -> FamilyAction.GetFamilyApplyListAction(intent.familyId)
        is GSFamilyIntent.DonateIntent -> FamilyAction.UploadFamilyLogoAction(intent.logo)
        is GSFamilyIntent.SchemeIntent -> FamilyAction.GetUpgradeInfoAction(intent.familyId)
        is GSFamilyIntent.LoadingIntent -> GSCommonAction.GetFamilyPlusConfigAction
        is GSFamilyIntent.GSFamilyIntentSource -> GSCommonAction.GetFamilyDonateConfigAction
        else -> null
    }

    /**
     * Returns the shared companion instance rather than building a new reducer on each call.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducer

    /**
     * Starting state used before the first result reaches the reducer.
     */
    override fun reducerDefault(): GSFamilyViewState = GSFamilyViewState.initial()
}
