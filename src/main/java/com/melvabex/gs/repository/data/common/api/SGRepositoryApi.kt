/*
 * Declares the repository contract for common game-side requests. Each call takes one specific
 * GSCommonAction subtype as its request and answers with an RxJava type. Most calls return Single,
 * which gives one value or one error. checkHallPopWindow and checkLocalHallPopWindow return Maybe,
 * which may complete with no model. registerUserLevel and saveHallPopWindow return Completable,
 * which reports only success or failure. registerIMReadCount returns Observable, which can emit
 * many counts over time.
 */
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
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

interface SGRepositoryApi {

    fun checkServer(action: GSCommonAction.CheckServerAction): Single<SGGameStateConfig>

    fun checkRelation(action: GSCommonAction.CheckRelationAction): Single<SGIsFollowMe>

    fun checkChannelServer(action: GSCommonAction.CheckChannelAction): Single<SGChannel>

    fun heartbeat(action: GSCommonAction.SendHeartAction): Single<Boolean>

    fun setHallPopWindowState(action: GSCommonAction.SetHallPopWindowStateAction): Single<Boolean>

    fun youthModeSwitchOn(action: GSCommonAction.YouthModeActionOn): Single<Boolean>

    fun checkSign(action: GSCommonAction.CheckSignAction): Single<Boolean>

    fun checkSession(action: GSCommonAction.CheckSessionAction): Single<SGCheckSessionJump>

    /**
     * Takes a different action type from checkWebZipFile, so the two are separate calls rather than
     * one call with an option.
     */
    fun checkNotificationEnabled(action: GSCommonAction.GetCheckNotificationEnabledAction): Single<Boolean>

    fun delay(action: GSCommonAction.DelayAction): Single<Int>

    fun share(action: GSCommonAction.ShareAction): Single<GSShareInfo>

    /**
     * RxJava 2 allows no null values, so a failed download arrives as the Single's error rather
     * than as a missing File.
     */
    fun downloadResFile(action: GSCommonAction.DownLoadAction): Single<File>

    /**
     * This follows the same rule as downloadResFile: the File comes on success, and any failure
     * comes through onError.
     */
    fun downloadWebZipFile(action: GSCommonAction.DownLoadWebZipAction): Single<File>

    fun checkWebZipFile(action: GSCommonAction.CheckWebZipFileAction): Single<Boolean>

    fun getRealNameSwitch(action: GSCommonAction.RealNameSwitchAction): Single<Int>

    fun youthModeSwitchSelect(action: GSCommonAction.SelectYouthModeAction): Single<Int>

    fun getFamilyConfig(action: GSCommonAction.GetFamilyConfigAction): Single<SGFamilyConfig>

    fun getFamilyDonateConfig(action: GSCommonAction.GetFamilyDonateConfigAction): Single<SGFamilyDonateConfig>

    fun getFamilyPlusConfig(action: GSCommonAction.GetFamilyPlusConfigAction): Single<SGFamilyPlugConfig>

    fun getFamilySetLevelConfig(action: GSCommonAction.GetFamilySetLevelConfigAction): Single<SGFamilySetLevelConfig>

    /**
     * youthModeSwitchOn gives a Boolean, but this call hands back the network layer's BaseModel.
     * Callers must read the outcome from that model themselves.
     */
    fun youthModeSwitchOff(action: GSCommonAction.YouthModeActionOff): Single<BaseModel>

    /**
     * This gives one snapshot of the count. registerIMReadCount is the streaming variant.
     */
    fun getIMReadCount(action: GSCommonAction.GetIMReadCountAction): Single<Int>

    fun loadLocalWebZipFile(action: GSCommonAction.LoadLocalWebZipFileAction): Single<Boolean>

    fun checkRes(action: GSCommonAction.LoadResAction): Single<Boolean>

    fun preferencesStateAction(action: GSCommonAction.PreferencesStateAction): Single<Int>

    /**
     * Only this call returns a stream. It keeps delivering counts until it terminates or the
     * subscriber disposes it, so the subscriber must dispose it to stop updates.
     */
    fun registerIMReadCount(action: GSCommonAction.RegisterReadCountAction): Observable<Int>

    fun getRechargeEntranceConfig(action: GSCommonAction.RechargeEntranceAction): Single<Boolean>

    fun selectTab(action: GSCommonAction.SelectTabAction): Single<SGTabModel>

    /**
     * Takes the same action and returns the same model as checkLocalHallPopWindow; only the
     * method name tells them apart.
     */
    fun checkHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel>

    /**
     * An empty completion here means there is no model. Subscribers must handle onComplete without
     * a value as well as onSuccess.
     */
    fun checkLocalHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel>

    /**
     * No value comes back. Completion alone signals that the registration succeeded.
     */
    fun registerUserLevel(action: GSCommonAction.RegisterUserLevelAction): Completable

    /**
     * Completion alone confirms the save. Errors arrive through onError.
     */
    fun saveHallPopWindow(action: GSCommonAction.SaveHallPopWindowAction): Completable
}
