/*
 * Implements SGRepositoryApi by sending each call to one of two SGRepositoryApi instances, remote
 * or local, chosen per method, and returning that delegate's Rx type. Most methods pass straight
 * through, and a few add side effects in doOnSuccess. The youth-mode switch calls push a code onto
 * youthModeChangeSubject. checkHallPopWindow tries remote before local and pushes the first window
 * item onto checkHallPopWindowPublishSubject. Both subjects are PublishSubjects, so observers see
 * only events emitted after they subscribe, and nothing is emitted until the returned Single or
 * Maybe is subscribed.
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
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckChannelAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckHallPopWindowAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckRelationAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckServerAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckSessionAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckSignAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.CheckWebZipFileAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.DelayAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.DownLoadAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.DownLoadWebZipAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetCheckNotificationEnabledAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetFamilyConfigAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetFamilyDonateConfigAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetFamilyPlusConfigAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetFamilySetLevelConfigAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.GetIMReadCountAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.LoadLocalWebZipFileAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.LoadResAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.PreferencesStateAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.RealNameSwitchAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.RechargeEntranceAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.RegisterReadCountAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.RegisterUserLevelAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.SaveHallPopWindowAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.SelectTabAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.SelectYouthModeAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.SendHeartAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.SetHallPopWindowStateAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.ShareAction
import com.melvabex.gs.repository.middleware.action.GSCommonAction.YouthModeActionOff
import com.melvabex.gs.repository.middleware.action.GSCommonAction.YouthModeActionOn
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.File

/**
 * des Remote的代表和切换方式(网络第一或缓存第一)
 **/
internal class GSCommonRepository constructor(
        private val remote: SGRepositoryApi,
        private val local: SGRepositoryApi
) : SGRepositoryApi{

    /**
     * When non-null, heartbeat sends this action in place of the one passed to it. It starts null
     * and is read on every heartbeat call, so a caller must set it before the heartbeat that
     * should use it, and set it back to null to have the passed action used again.
     */
    var localGDLocation: SendHeartAction? = null
    //大厅消息提示窗
    val checkHallPopWindowPublishSubject = PublishSubject.create<SGHallPopWindowItemModel>()
    //青少年模式切换
    val youthModeChangeSubject = PublishSubject.create<Int>()


    /**
     * Answered by local alone, like checkNotificationEnabled, setHallPopWindowState,
     * saveHallPopWindow, getRechargeEntranceConfig, checkLocalHallPopWindow and getRealNameSwitch;
     * remote is not called for any of these.
     */
    override fun checkWebZipFile(action: CheckWebZipFileAction): Single<Boolean> {
        return local.checkWebZipFile(action)
    }

    override fun checkNotificationEnabled(action: GetCheckNotificationEnabledAction): Single<Boolean> {
        return local.checkNotificationEnabled(action)
    }

    override fun delay(action: DelayAction): Single<Int> {
        return remote.delay(action)
    }

    /**
     * Emits 1 on youthModeChangeSubject only when the remote reply reports isSuccess. An
     * unsuccessful reply emits nothing and an error propagates without emitting, while a
     * successful reply's BaseModel still reaches the caller.
     */
    override fun youthModeSwitchOff(action: YouthModeActionOff): Single<BaseModel> {
        return remote.youthModeSwitchOff(action).doOnSuccess {
            if(it.isSuccess){
                youthModeChangeSubject.onNext(1)
            }

        }
    }


    override fun selectTab(action: SelectTabAction): Single<SGTabModel> {
        return remote.selectTab(action)
    }

    override fun setHallPopWindowState(action: SetHallPopWindowStateAction): Single<Boolean> {
        return local.setHallPopWindowState(action)
    }

    /**
     * Mirrors youthModeSwitchOff: a true result emits 0 on youthModeChangeSubject, false emits
     * nothing, and the Boolean still reaches the caller. Observers therefore get 0 after switching
     * on and 1 after switching off.
     */
    override fun youthModeSwitchOn(action: YouthModeActionOn): Single<Boolean> {
        return remote.youthModeSwitchOn(action).doOnSuccess {
            if(it){
                youthModeChangeSubject.onNext(0)
            }
        }
    }

    override fun checkSign(action: CheckSignAction): Single<Boolean> {
        return remote.checkSign(action)
    }

    /**
     * 用户进入大厅时需要 处理弹窗
     */

    override fun checkHallPopWindow(action: CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
        // Maybe.concat subscribes to the local source only after the remote Maybe completes empty,
        // and firstElement keeps the first model that arrives, so a remote hit means local is
        // never queried. An error from remote ends the chain with that error instead of falling
        // back to local.
        return Maybe.concat(
                remote.checkHallPopWindow(action)
                        .doOnSuccess {
                            saveHallPopWindow(SaveHallPopWindowAction(it.list))
                        },
                local.checkHallPopWindow(action)
        )
                .firstElement()
                .doOnSuccess {
                    // The elvis operator binds tighter than <, so this reads (size or 0) < 1. A
                    // null or empty list returns early and nothing is published, but the model
                    // itself still flows downstream.
                    if (it.list?.size ?: 0 < 1) {
                        return@doOnSuccess
                    }
                    //内存中记录
                    val hallPopWindowItem = it.list?.get(0)
                    // Only the first item is published; for example, a list of three windows emits
                    // just index 0. A null first element publishes nothing.
                    if (hallPopWindowItem != null) {
                        checkHallPopWindowPublishSubject.onNext(hallPopWindowItem)
                    }
                }

    }

    override fun saveHallPopWindow(action: SaveHallPopWindowAction): Completable {
        return local.saveHallPopWindow(action)
    }

    override fun getRechargeEntranceConfig(action: RechargeEntranceAction): Single<Boolean> {
        return local.getRechargeEntranceConfig(action)
    }

    override fun registerUserLevel(action: RegisterUserLevelAction): Completable {
        return remote.registerUserLevel(action)
    }

    override fun checkSession(action: CheckSessionAction): Single<SGCheckSessionJump> {
        return remote.checkSession(action)
    }

    override fun preferencesStateAction(action: PreferencesStateAction): Single<Int> {
        return remote.preferencesStateAction(action)
    }

    override fun downloadWebZipFile(action: DownLoadWebZipAction): Single<File> {
        return remote.downloadWebZipFile(action)
    }

    override fun heartbeat(action: SendHeartAction): Single<Boolean> {
        // Example: with localGDLocation set to A, heartbeat(B) sends A; once it is reset to null,
        // heartbeat(B) sends B.
        return remote.heartbeat(localGDLocation ?: action)
    }

    /**
     * 当前是否青少年模式
     */
    override fun youthModeSwitchSelect(action: SelectYouthModeAction): Single<Int> {
        // The value comes from remote on each call. youthModeChangeSubject is not updated here,
        // only by the two switch calls.
        return remote.youthModeSwitchSelect(action)
    }

    /**
     * Unlike checkHallPopWindow, this skips remote and publishes nothing, so observers of
     * checkHallPopWindowPublishSubject are not told about items read here.
     */
    override fun checkLocalHallPopWindow(action: CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
        return local.checkLocalHallPopWindow(action)

    }

    /**
     * Routed to remote, not local.
     */
    override fun loadLocalWebZipFile(action: LoadLocalWebZipFileAction): Single<Boolean> {
        return remote.loadLocalWebZipFile(action)
    }

    override fun checkServer(action: CheckServerAction): Single<SGGameStateConfig> {
        return remote.checkServer(action)
    }

    override fun getFamilyConfig(action: GetFamilyConfigAction): Single<SGFamilyConfig> {
        return remote.getFamilyConfig(action)
    }

    override fun getFamilySetLevelConfig(action: GetFamilySetLevelConfigAction): Single<SGFamilySetLevelConfig> {
        return remote.getFamilySetLevelConfig(action)
    }

    override fun checkChannelServer(action: CheckChannelAction): Single<SGChannel> {
        return remote.checkChannelServer(action)
    }

    override fun checkRelation(action: CheckRelationAction): Single<SGIsFollowMe> {
        return remote.checkRelation(action)
    }

    override fun getRealNameSwitch(action: RealNameSwitchAction): Single<Int> {
        return local.getRealNameSwitch(action)
    }

    override fun share(action: ShareAction): Single<GSShareInfo> {
        return remote.share(action)
    }

    override fun checkRes(action: LoadResAction): Single<Boolean> {
        return remote.checkRes(action)
    }

    override fun getFamilyPlusConfig(action: GetFamilyPlusConfigAction): Single<SGFamilyPlugConfig> {
        return remote.getFamilyPlusConfig(action)
    }

    /**
     * The return type is inferred from remote.downloadResFile, so it follows whatever that
     * declaration returns.
     */
    override fun downloadResFile(action: DownLoadAction) = remote.downloadResFile(action)

    override fun getIMReadCount(action: GetIMReadCountAction): Single<Int> {
        return remote.getIMReadCount(action)
    }

    /**
     * Returns the remote Observable as is, so its values, completion and errors reach the caller
     * unchanged; no caching or replay is added here.
     */
    override fun registerIMReadCount(action: RegisterReadCountAction): Observable<Int> {
        return remote.registerIMReadCount(action)
    }

    override fun getFamilyDonateConfig(action: GetFamilyDonateConfigAction): Single<SGFamilyDonateConfig> {
        return remote.getFamilyDonateConfig(action)
    }


}
