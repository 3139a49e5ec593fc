/*
 * Defines the results for the common requests as a sealed class of sealed groups, so a receiver
 * first matches the group and then its state with nested when expressions. Every group here has
 * the same three cases: Success, a Failure wrapping a Throwable, and an InFlight singleton.
 * InFlight carries no request details, and all InFlight values of one group are the same instance.
 * Success payloads differ from group to group, ranging from plain Int and Boolean values to server
 * models.
 */
package com.melvabex.gs.repository.middleware.result

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.common.GSShareInfo
import com.melvabex.gs.repository.data.common.SGChannel
import com.melvabex.gs.repository.data.common.SGCheckSessionJump
import com.melvabex.gs.repository.data.common.SGFamilyConfig
import com.melvabex.gs.repository.data.common.SGFamilyDonateConfig
import com.melvabex.gs.repository.data.common.SGFamilyPlugConfig
import com.melvabex.gs.repository.data.common.SGFamilySetLevelConfig
import com.melvabex.gs.repository.data.common.SGGameStateConfig
import com.melvabex.gs.repository.data.common.SGIsFollowMe
import com.melvabex.gs.repository.data.common.SGTabModel
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel

/**
 * The results of the GSCommonAction requests: each group has InFlight, then Success or Failure.
 */
sealed class GSCommonResult : MviResult {
    /**
     * CheckServerResult, CheckChannelResult and CheckSessionResult are separate sealed classes.
     * Their Failure cases are therefore distinct types, and one branch cannot match all three.
     */
    sealed class CheckServerResult : GSCommonResult() {
        data class Success(val data: SGGameStateConfig) : CheckServerResult()
        data class Failure(val error: Throwable) : CheckServerResult()
        object InFlight : CheckServerResult()
    }
    sealed class CheckChannelResult : GSCommonResult() {
        data class Success(val data: SGChannel) : CheckChannelResult()
        data class Failure(val error: Throwable) : CheckChannelResult()
        object InFlight : CheckChannelResult()
    }
    sealed class CheckSessionResult : GSCommonResult() {
        data class Success(val data: SGCheckSessionJump) : CheckSessionResult()
        data class Failure(val error: Throwable) : CheckSessionResult()
        object InFlight : CheckSessionResult()
    }
    /**
     * Success holds an Int, while DelayAction's delayTime is a Long, so a delay cannot be handed
     * back through this type without conversion.
     */
    sealed class DelayResult : GSCommonResult() {
        data class Success(val data: Int) : DelayResult()
        data class Failure(val error: Throwable) : DelayResult()
        object InFlight : DelayResult()
    }
    /**
     * Success carries only an Int, with no copy of a request's type or state fields, so the result
     * itself does not record which kind of preference request produced it.
     */
    sealed class PreferencesStateResult : GSCommonResult() {
        data class Success(val data: Int) : PreferencesStateResult()
        data class Failure(val error: Throwable) : PreferencesStateResult()
        object InFlight : PreferencesStateResult()
    }
    /**
     * Success carries an SGTabModel, not an Int tab index.
     */
    sealed class SelectTabResult : GSCommonResult() {
        data class Success(val data: SGTabModel) : SelectTabResult()
        data class Failure(val error: Throwable) : SelectTabResult()
        object InFlight : SelectTabResult()
    }
    /** The unread count, from GetIMReadCountAction once and from RegisterReadCountAction on each change. */
    sealed class IMReadCountResult : GSCommonResult() {
        data class Success(val data: Int) : IMReadCountResult()
        data class Failure(val error: Throwable) : IMReadCountResult()
        object InFlight : IMReadCountResult()
    }
    /**
     * Success is an object with no payload, so every success of this group is the same instance
     * and carries nothing beyond the fact that it happened.
     */
    sealed class RegisterUserLevelResult : GSCommonResult() {
        object Success : RegisterUserLevelResult()
        data class Failure(val error: Throwable) : RegisterUserLevelResult()
        object InFlight : RegisterUserLevelResult()
    }
    sealed class HeartbeatResult : GSCommonResult() {
        data class Success(val data: Boolean) : HeartbeatResult()
        data class Failure(val error: Throwable) : HeartbeatResult()
        object InFlight : HeartbeatResult()
    }
    sealed class CheckSignResult : GSCommonResult() {
        data class Success(val data: Boolean) : CheckSignResult()
        data class Failure(val error: Throwable) : CheckSignResult()
        object InFlight : CheckSignResult()
    }
    /** The pop-window items, from CheckHallPopWindowAction and from RegisterHallPopWindowAction. */
    sealed class CheckHallPopWindowResult : GSCommonResult() {
        /**
         * list is nullable, so a receiver must handle null separately from an empty list, since
         * this type allows both.
         */
        data class Success(val list: List<SGHallPopWindowItemModel>?) : CheckHallPopWindowResult()
        data class Failure(val error: Throwable) : CheckHallPopWindowResult()
        object InFlight : CheckHallPopWindowResult()
    }
    sealed class SetHallPopWindowStateResult : GSCommonResult() {
        data class Success(val data: Boolean) : SetHallPopWindowStateResult()
        data class Failure(val error: Throwable) : SetHallPopWindowStateResult()
        object InFlight : SetHallPopWindowStateResult()
    }
    sealed class GetResultNotifiyResult : GSCommonResult() {
        data class Success(val data: Boolean) : GetResultNotifiyResult()
        data class Failure(val error: Throwable) : GetResultNotifiyResult()
        object InFlight : GetResultNotifiyResult()
    }
    /**
     * Success hands back a GSShareInfo model and does not repeat the shareType, platform or params
     * that were given.
     */
    sealed class ShareResult : GSCommonResult() {
        data class Success(val data: GSShareInfo) : ShareResult()
        data class Failure(val error: Throwable) : ShareResult()
        object InFlight : ShareResult()
    }
    /**
     * Success carries an SGIsFollowMe but no uid field. When several checks are pending, a
     * receiver cannot match a result to its uid from this type alone.
     */
    sealed class CheckRelationResult : GSCommonResult() {
        data class Success(val data: SGIsFollowMe) : CheckRelationResult()
        data class Failure(val error: Throwable) : CheckRelationResult()
        object InFlight : CheckRelationResult()
    }
    sealed class YouthModeOnResult : GSCommonResult() {
        data class Success(val data: Boolean) : YouthModeOnResult()
        data class Failure(val error: Throwable) : YouthModeOnResult()
        object InFlight : YouthModeOnResult()
    }
    /**
     * YouthModeOffResult.Success holds a BaseModel, while YouthModeOnResult.Success holds a
     * Boolean, so the two outcomes must be read differently.
     */
    sealed class YouthModeOffResult : GSCommonResult() {
        data class Success(val data: BaseModel) : YouthModeOffResult()
        data class Failure(val error: Throwable) : YouthModeOffResult()
        object InFlight : YouthModeOffResult()
    }
    sealed class YouthModeSelectResult : GSCommonResult() {
        data class Success(val data: Int) : YouthModeSelectResult()
        data class Failure(val error: Throwable) : YouthModeSelectResult()
        object InFlight : YouthModeSelectResult()
    }
    /** 0: youth mode turned on, 1: turned off. */
    sealed class YouthModeChangesResult : GSCommonResult() {
        data class Success(val data: Int) : YouthModeChangesResult()
        data class Failure(val error: Throwable) : YouthModeChangesResult()
        object InFlight : YouthModeChangesResult()
    }
    sealed class RealNameSwitchResult : GSCommonResult() {
        data class Success(val data: Int) : RealNameSwitchResult()
        data class Failure(val error: Throwable) : RealNameSwitchResult()
        object InFlight : RealNameSwitchResult()
    }
    sealed class GetRechargeEntranceResult : GSCommonResult() {
        data class Success(val data: Boolean) : GetRechargeEntranceResult()
        data class Failure(val error: Throwable) : GetRechargeEntranceResult()
        object InFlight : GetRechargeEntranceResult()
    }
    /**
     * The four family config groups name their payload config rather than data, so matching code
     * copied from the other groups must use that name.
     */
    sealed class GetFamilyConfigResult : GSCommonResult() {
        data class Success(val config: SGFamilyConfig) : GetFamilyConfigResult()
        data class Failure(val error: Throwable) : GetFamilyConfigResult()
        object InFlight : GetFamilyConfigResult()
    }
    sealed class GetFamilyPlusConfigResult : GSCommonResult() {
        data class Success(val config: SGFamilyPlugConfig) : GetFamilyPlusConfigResult()
        data class Failure(val error: Throwable) : GetFamilyPlusConfigResult()
        object InFlight : GetFamilyPlusConfigResult()
    }
    sealed class GetFamilyDonateConfigResult : GSCommonResult() {
        data class Success(val config: SGFamilyDonateConfig) : GetFamilyDonateConfigResult()
        data class Failure(val error: Throwable) : GetFamilyDonateConfigResult()
        object InFlight : GetFamilyDonateConfigResult()
    }
    sealed class GetFamilySetLevelConfigResult : GSCommonResult() {
        data class Success(val config: SGFamilySetLevelConfig) : GetFamilySetLevelConfigResult()
        data class Failure(val error: Throwable) : GetFamilySetLevelConfigResult()
        object InFlight : GetFamilySetLevelConfigResult()
    }
}
