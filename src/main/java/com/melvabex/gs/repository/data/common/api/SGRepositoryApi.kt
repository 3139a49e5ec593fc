package com.melvabex.gs.repository.data.common.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.common.GSShareInfo
import com.melvabex.gs.repository.data.common.SGChannel
import com.melvabex.gs.repository.data.common.SGCheckHallPopWindowModel
import com.melvabex.gs.repository.data.common.SGCheckSessionJump
import com.melvabex.gs.repository.data.common.SGFamilyConfig
import com.melvabex.gs.repository.data.common.SGFamilyDonateConfig
import com.melvabex.gs.repository.data.common.SGFamilyPlugConfig
import com.melvabex.gs.repository.data.common.SGFamilySetLevelConfig
import com.melvabex.gs.repository.data.common.SGGameStateConfig
import com.melvabex.gs.repository.data.common.SGIsFollowMe
import com.melvabex.gs.repository.data.common.SGTabModel
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import io.reactivex.a
import io.reactivex.i0
import io.reactivex.q
import io.reactivex.z
import java.io.File

/**
 * Each call takes one GSCommonAction subtype carrying its inputs, so adding a request means adding
 * a matching action type.
 */
interface SGRepositoryApi {

    fun queryGameStateConfig(action: GSCommonAction.CheckServerAction): i0<SGGameStateConfig>

    fun queryFollowMe(action: GSCommonAction.CheckRelationAction): i0<SGIsFollowMe>

    fun queryChannel(action: GSCommonAction.CheckChannelAction): i0<SGChannel>

    fun sendHeart(action: GSCommonAction.SendHeartAction): i0<Boolean>

    fun setHallPopWindowState(action: GSCommonAction.SetHallPopWindowStateAction): i0<Boolean>

    fun youthModeOn(action: GSCommonAction.YouthModeActionOn): i0<Boolean>

    fun checkSign(action: GSCommonAction.CheckSignAction): i0<Boolean>

    fun queryCheckSessionJump(action: GSCommonAction.CheckSessionAction): i0<SGCheckSessionJump>

    /**
     * Takes a different action type from checkNotificationEnabled2, so the two are separate calls
     * rather than one call with an option.
     */
    fun checkNotificationEnabled(action: GSCommonAction.GetCheckNotificationEnabledAction): i0<Boolean>

    fun queryDelay(action: GSCommonAction.DelayAction): i0<Int>

    fun queryShareInfo(action: GSCommonAction.ShareAction): i0<GSShareInfo>

    fun downloadFile(action: GSCommonAction.DownLoadAction): i0<File>

    fun downloadWebZip(action: GSCommonAction.DownLoadWebZipAction): i0<File>

    fun checkNotificationEnabled2(action: GSCommonAction.GetCheckNotificationEnabledAction2): i0<Boolean>

    fun queryRealNameSwitch(action: GSCommonAction.RealNameSwitchAction): i0<Int>

    fun selectYouthMode(action: GSCommonAction.SelectYouthModeAction): i0<Int>

    fun queryFamilyConfig(action: GSCommonAction.GetFamilyConfigAction): i0<SGFamilyConfig>

    fun queryFamilyDonateConfig(action: GSCommonAction.GetFamilyDonateConfigAction): i0<SGFamilyDonateConfig>

    fun queryFamilyPlugConfig(action: GSCommonAction.GetFamilyPlusConfigAction): i0<SGFamilyPlugConfig>

    fun queryFamilySetLevelConfig(action: GSCommonAction.GetFamilySetLevelConfigAction): i0<SGFamilySetLevelConfig>

    /**
     * Returns the whole BaseModel rather than a parsed field, leaving it to the caller to read the
     * result.
     */
    fun requestBaseModel(action: GSCommonAction.YouthModeActionOff): i0<BaseModel>

    fun queryIMReadCount(action: GSCommonAction.GetIMReadCountAction): i0<Int>

    fun checkSign2(action: GSCommonAction.CheckSignAction2): i0<Boolean>

    fun queryDelay2(action: GSCommonAction.DelayAction2): i0<Boolean>

    fun queryCount(adtion: GSCommonAction.QueryCountAction): i0<Int>

    /**
     * Its return type differs from the single-result calls around it, so callers must subscribe to
     * it differently.
     */
    fun queryRegisterReadCount(action: GSCommonAction.RegisterReadCountAction): z<Int>

    fun queryRechargeEntrance(action: GSCommonAction.RechargeEntranceAction): i0<Boolean>

    fun queryTabModel(action: GSCommonAction.SelectTabAction): i0<SGTabModel>

    /**
     * Takes the same action and returns the same model as observeCheckHallPopWindow; only the
     * method name tells them apart.
     */
    fun queryCheckHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): q<SGCheckHallPopWindowModel>

    fun observeCheckHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): q<SGCheckHallPopWindowModel>

    /**
     * These two return no value, so callers learn only whether the call finished or failed.
     */
    fun registerUserLevel(action: GSCommonAction.RegisterUserLevelAction): a

    fun saveHallPopWindow(action: GSCommonAction.SaveHallPopWindowAction): a
}
