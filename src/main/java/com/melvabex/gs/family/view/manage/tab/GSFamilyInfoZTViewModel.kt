/*
 * Maps the family info screen's intents to middleware actions and folds the middleware's results
 * into a single GSFamilyViewState. actionFromIntent picks one action per intent. The base view
 * model gets the shared reducer and its starting state through reducer() and reducerDefault(). The
 * state holds one effect slot and one data object. Each result replaces the effect and copies only
 * the data fields it carries, so every other field lasts from one result to the next. Intents the
 * mapper does not list give no action, and results the reducer does not list leave the state as it
 * was.
 */
package com.melvabex.gs.family.view.manage.tab

import com.melvabex.gs.family.GSFamilyIntent
import com.melvabex.gs.family.view.GSFamilyViewState
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.middleware.action.GSFamilyAction as FamilyAction
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSCommonResult
import com.melvabex.gs.repository.middleware.result.GSFamilyResult as FamilyResult
import com.melvabex.gs.repository.middleware.result.GSGameResult as GameResult
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviBaseViewModel
import com.melvabex.gs.repository.mvi.MviIntent
import com.melvabex.gs.repository.mvi.MviResult
import io.reactivex.functions.BiFunction

/**
 * Turns family intents into middleware actions and folds their results into one GSFamilyViewState.
 * The positional argument to copy is the effect state; the optional second argument is data.
 */
class GSFamilyInfoZTViewModel : MviBaseViewModel<GSFamilyViewState>() {
    /**
     * The reducer reads nothing from a view model instance, so one companion instance serves every
     * GSFamilyInfoZTViewModel.
     */
    companion object {
        /**
         * Works in two steps: the outer when picks the result family, then the inner when picks
         * the outcome within it. Page and config loads report Loading and LoadingError, and user
         * operations report ShowLoading and ShowLoadingError. Every Failure writes its error's
         * message into data.message and keeps the other data fields. A successful family info load
         * keeps only element 0 of result.data, cast with as?: if that element is not a
         * FamilyZtInfo, familyInfo becomes null, and an empty result.data makes the index call
         * throw.
         */
        private val reducer = BiFunction { previousState: GSFamilyViewState, result: MviResult ->
            when (result) {
                // 成员变化
                is FamilyResult.MemberChangeResult -> when (result) {
                    is FamilyResult.MemberChangeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.MemberChange
                    )
                    // A "none" result returns previousState itself, so the earlier effect and
                    // data stay exactly as they were.
                    FamilyResult.MemberChangeResult.MemberChangeNone -> previousState
                }
                // 家族信息变化
                is FamilyResult.FamilyInfoChangeResult -> when (result) {
                    is FamilyResult.FamilyInfoChangeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyInfoChange
                    )
                    FamilyResult.FamilyInfoChangeResult.FamilyInfoChangeNone -> previousState
                }
                // 家族等级变化
                is FamilyResult.MemberIdentityChangeResult -> when (result) {
                    is FamilyResult.MemberIdentityChangeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.LevelChange
                    )
                    // The three change results above set only an effect on success and never touch
                    // data. The view therefore sees the new effect next to whatever familyInfo the
                    // last load stored.
                    FamilyResult.MemberIdentityChangeResult.LevelChangeNone -> previousState
                }
                // 家族信息状态
                is FamilyResult.LoadFamilyInfoDataResult -> when (result) {
                    is FamilyResult.LoadFamilyInfoDataResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.data.copy(familyInfo = result.data[0] as? GSFamily.FamilyZtInfo)
                    )
                    // Loading swaps only the effect; data is kept, so the earlier familyInfo and
                    // message stay in place until a result or error replaces them.
                    FamilyResult.LoadFamilyInfoDataResult.MembersLoading -> previousState.copy(GSFamilyViewState.EffectState.Loading)
                    is FamilyResult.LoadFamilyInfoDataResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                // 家族 Plus 配置信息
                is GSCommonResult.GetFamilyPlusConfigResult -> when (result) {
                    is GSCommonResult.GetFamilyPlusConfigResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.data.copy(plugConfig = result.config)
                    )
                    is GSCommonResult.GetFamilyPlusConfigResult.InFlight -> previousState.copy(
                        GSFamilyViewState.EffectState.Loading
                    )
                    is GSCommonResult.GetFamilyPlusConfigResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                // 家族捐赠配置信息
                is GSCommonResult.GetFamilyDonateConfigResult -> when (result) {
                    is GSCommonResult.GetFamilyDonateConfigResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.NONE,
                        previousState.data.copy(donateConfig = result.config)
                    )
                    is GSCommonResult.GetFamilyDonateConfigResult.InFlight -> previousState.copy(
                        GSFamilyViewState.EffectState.Loading
                    )
                    is GSCommonResult.GetFamilyDonateConfigResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.LoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                // 搏斗
                is FamilyResult.FamilyFightingResult -> when (result) {
                    is FamilyResult.FamilyFightingResult.Success -> {
                        // The server's code and tip come back as data: the view checks the code
                        // (50002: not enough coins) and shows the tip.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Fighting,
                            previousState.data.copy(
                                code = result.data.code,
                                message = result.data.tip
                            )
                        )
                    }
                    // Fight, donate, owner remind and upgrade results use ShowLoading and
                    // ShowLoadingError, a pair separate from the Loading and LoadingError used by
                    // page and config loads.
                    FamilyResult.FamilyFightingResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.FamilyFightingResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                // 捐赠
                is FamilyResult.FamilyDonateResult -> when (result) {
                    is FamilyResult.FamilyDonateResult.Success -> {
                        // The server's code and tip come back as data, as for a fight: the view
                        // checks the code and shows the tip for a refused donation.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Donate,
                            previousState.data.copy(
                                code = result.data.code,
                                message = result.data.tip
                            )
                        )
                    }
                    // Data written by one operation stays until another result overwrites it. For
                    // example, after a fight Success sets code and message, a donate Failure
                    // replaces only message, so data.code still holds the fight's code.
                    FamilyResult.FamilyDonateResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.FamilyDonateResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                // 提醒
                is FamilyResult.FamilyRemindResult -> when (result) {
                    is FamilyResult.FamilyRemindResult.Success -> {
                        // Only Success shows the remind bar. The Failure and Loading results below
                        // keep the data but not the earlier effect, which the view would act on again.
                        previousState.copy(
                            GSFamilyViewState.EffectState.Remind,
                            previousState.data.copy(remindInfo = result.data)
                        )
                    }
                    is FamilyResult.FamilyRemindResult.Failure,
                    FamilyResult.FamilyRemindResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.Loading)
                }
                // 提醒 Owner
                is FamilyResult.FamilyOwnerRemindResult -> when (result) {
                    // Owner remind success sets only the RemindOwner effect and writes no data.
                    // The remindInfo from an earlier FamilyRemindResult stays in place.
                    FamilyResult.FamilyOwnerRemindResult.Loading -> previousState.copy(GSFamilyViewState.EffectState.ShowLoading)
                    is FamilyResult.FamilyOwnerRemindResult.Success -> previousState.copy(GSFamilyViewState.EffectState.RemindOwner)
                    is FamilyResult.FamilyOwnerRemindResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                is FamilyResult.FamilyUpgradeInfoResult -> when (result) {
                    is FamilyResult.FamilyUpgradeInfoResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyUpgradeInfo,
                        previousState.data.copy(upgradeInfo = result.data)
                    )
                    // Upgrade info comes before the upgrade itself. SchemeIntent fetches it here
                    // and stores it as upgradeInfo, and DonateIntent then sends the actual upgrade
                    // action.
                    FamilyResult.FamilyUpgradeInfoResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoading
                    )
                    is FamilyResult.FamilyUpgradeInfoResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                is FamilyResult.FamilyUpgradeResult -> when (result) {
                    is FamilyResult.FamilyUpgradeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.FamilyUpgrade
                    )
                    // A successful upgrade does not change familyInfo. The family data shown stays
                    // as last loaded until a new LoadFamilyInfoDataResult arrives.
                    FamilyResult.FamilyUpgradeResult.Loading -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoading
                    )
                    is FamilyResult.FamilyUpgradeResult.Failure -> previousState.copy(
                        GSFamilyViewState.EffectState.ShowLoadingError,
                        previousState.data.copy(message = result.error.message)
                    )
                }
                is GameResult.RegisterTaskSchemeResult -> when (result) {
                    is GameResult.RegisterTaskSchemeResult.Success -> previousState.copy(
                        GSFamilyViewState.EffectState.Scheme,
                        previousState.data.copy(taskExecution = result.data)
                    )
                    else -> previousState
                }
                else -> previousState
            }
        }
    }

    /**
     * Paging uses a fixed size of 20, which must match in both load intents. FirstPageIntent asks
     * for page 1 with start 0. LoadMoreFamilyMembers with intent.page = p asks for page p + 1
     * starting at p * 20; for example, p = 1 gives page 2, start 20, count 20, which follows
     * straight on from the first page. The owner remind action reads the current uid from
     * GSUserManager when the intent is mapped, not when the request runs. A null return means the
     * intent sends no action.
     */
    override fun actionFromIntent(intent: MviIntent): MviAction? = when (intent) {
        is GSFamilyIntent.FirstPageIntent -> FamilyAction.LoadFamilyInfoDataAction(
            1,
            intent.familyId,
            0,
            start = 0,
            count = 20
        )
        is GSFamilyIntent.LoadMoreFamilyMembers -> FamilyAction.LoadFamilyInfoDataAction(
            intent.page + 1,
            intent.familyId,
            0,
            start = intent.page * 20,
            count = 20
        )
        is GSFamilyIntent.ClearIntent -> FamilyAction.MemberChangeAction
        is GSFamilyIntent.CloseIntent -> FamilyAction.FamilyInfoChangeAction
        is GSFamilyIntent.LevelChangeIntent -> FamilyAction.MemberIdentityChangeAction
        is GSFamilyIntent.ResetIntent -> GSGameAction.RegisterTaskSchemeAction
        is GSFamilyIntent.FamilyDonateIntent -> FamilyAction.FamilyDonateAction(intent.familyId, intent.tap)
        is GSFamilyIntent.FamilyFightingIntent -> FamilyAction.FamilyFightingAction(intent.familyId, intent.tap)
        // An elder or member asks the owner to act on the remind bar.
        is GSFamilyIntent.FamilyRequestIntent -> FamilyAction.FamilyOwnerRemindAction(
            intent.familyId,
            GSUserManager.getInstance().uid
        )
        is GSFamilyIntent.RemindIntent -> FamilyAction.FamilyRemindAction(intent.familyId)
        // Confirming the upgrade tip upgrades the family.
        is GSFamilyIntent.DonateIntent -> FamilyAction.FamilyUpgradeAction(intent.familyId)
        is GSFamilyIntent.SchemeIntent -> FamilyAction.FamilyUpgradeInfoAction(intent.familyId)
        is GSFamilyIntent.LoadingIntent -> GSCommonAction.GetFamilyPlusConfigAction
        is GSFamilyIntent.DonateConfigIntent -> GSCommonAction.GetFamilyDonateConfigAction
        else -> null
    }

    /**
     * Returns the single companion reducer, not a new one for each call.
     */
    override fun reducer(): BiFunction<GSFamilyViewState, MviResult, GSFamilyViewState> = reducer

    /**
     * The state that the first result is reduced against.
     */
    override fun reducerDefault(): GSFamilyViewState = GSFamilyViewState.initial()
}
