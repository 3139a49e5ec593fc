/*
 * Answers some of the repository's common actions from local storage instead of the network. Hall
 * pop-window checks read an in-memory item list that saveHallPopWindow must supply first; until
 * then they complete empty. They also read per-type flags that setHallPopWindowState writes to
 * preferences. checkWebZipFile checks an unpacked web folder against a stored JSON record and
 * unpacks it again when needed, while the recharge and real-name lookups parse cached config JSON
 * from another preferences store. The uid field is shared by both pop-window checks, so the first
 * check after a user change is the only one that reports that change.
 */
package com.melvabex.gs.repository.data.common.local

import android.content.SharedPreferences

import com.google.gson.Gson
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
import com.melvabex.gs.repository.data.common.SGRechargeEntranceConfig
import com.melvabex.gs.repository.data.common.SGTabModel
import com.melvabex.gs.repository.data.common.api.SGRepositoryApi
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.source.api.SGH5FileCheck
import com.melvabex.gs.repository.source.api.SGHallPopWindowItemModel
import com.melvabex.gs.repository.source.api.utils.ApiFileUtils
import com.melvabex.gsbasecomponent.ui.RomUtils
import com.melvabex.gscommoncomponent.filesize.FolderSizeCalculator
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.util.Calendar

/**
 * versionSharedPreferences holds cached config JSON under keys such as "/finance/conf" and
 * "/serve/status". popWindowSharedPreferences holds one boolean per pop-window type, keyed by the
 * type number as a string, plus an int "<type>_day" for type 2. webStorage holds the unpack record
 * under "key_sg_h5_file_check".
 */
class GSCommonLocalDataSource(
    private val userSDK: GSUserManager,
    private val versionSharedPreferences: SharedPreferences,
    private val popWindowSharedPreferences: SharedPreferences,
    private val webStorage: SharedPreferences,
    private val gson: Gson
) : SGRepositoryApi {

    /**
     * Set only by saveHallPopWindow and kept only in memory, so a new instance starts with null,
     * and both check methods then complete without a value.
     */
    private var popWindowItemModel: List<SGHallPopWindowItemModel>? = null
    /**
     * Uid seen by the last pop-window check, shared by both check methods. Starting at 0 means the
     * first check for any non-zero uid adds the type 4 item.
     */
    private var lastUid: Long = 0L
    /**
     * Once checkLocalHallPopWindow sets this, that method never adds a type 1 item again for the
     * life of this instance, even while the stored type 1 flag is still false.
     */
    private var firstLocalShowGuide = false

    override fun youthModeSwitchOff(action: GSCommonAction.YouthModeActionOff): Single<BaseModel> {

        TODO("not implemented")
    }

    override fun loadLocalWebZipFile(action: GSCommonAction.LoadLocalWebZipFileAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun checkSign(action: GSCommonAction.CheckSignAction): Single<Boolean> {
        TODO("not implemented")
    }

    override fun youthModeSwitchSelect(action: GSCommonAction.SelectYouthModeAction): Single<Int> {
        TODO("not implemented")
    }

    /**
     * Writes the flag under the type number as key, true only when state is 1. Types outside 1 to
     * 3 write nothing, and the Single still emits true. Writes use apply(), so later reads in this
     * process see them at once while the disk write happens in the background.
     */
    override fun setHallPopWindowState(action: GSCommonAction.SetHallPopWindowStateAction): Single<Boolean> {
        return Single.just(action)
            .map {
                when (it.type) {
                    1
                    -> {
                        if (it.state == 1) {
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), true).apply()
                        } else {
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), false).apply()
                        }
                    }
                    2 // remembers the day it was shown
                    -> {
                        if (it.state == 1) {
                            // DAY_OF_YEAR starts at 1, so if this stores 45, the checks skip type
                            // 2 for the rest of day 45.
                            val dayPosition = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), true)
                                .putInt(action.type.toString() + "_day", dayPosition).apply()
                        } else {
                            // Storing 0 instead of a day number means no real day ever matches it,
                            // so type 2 becomes eligible again at the next check.
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), false)
                                .putInt(action.type.toString() + "_day", 0).apply()
                        }
                    }
                    3
                    -> {
                        if (it.state == 1) {
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), true).apply()
                        } else {
                            popWindowSharedPreferences.edit().putBoolean(action.type.toString(), false).apply()
                        }
                    }
                }
                true
            }
    }

    /**
     * Returns true only when a check record is stored, the requested md5 is blank or equals the
     * recorded zip md5, and the unpacked folder has, or after unpacking again gets, the recorded size. A blank md5 accepts
     * whatever record is stored.
     */
    override fun checkWebZipFile(action: GSCommonAction.CheckWebZipFileAction): Single<Boolean> {
        return Single.just(action)
            .map {
                // A missing record reads as the empty default and gives false without touching any
                // file.
                val gsH5FileCheckJson = this.webStorage.getString("key_sg_h5_file_check", "")
                if (gsH5FileCheckJson.isBlank()) return@map false

                // Malformed JSON throws here, and onErrorReturn below turns that into false.
                val gsH5FileCheck = gson.fromJson(gsH5FileCheckJson, SGH5FileCheck::class.java)
                if (it.md5.isBlank() || it.md5 == gsH5FileCheck.zipMD5) {
                    // When the folder size already equals the recorded size, the method skips the
                    // zip entirely and reaches the final true.
                    val file = File(gsH5FileCheck.filePath)
                    // the unpacked folder no longer matches: unpack the zip again
                    if (FolderSizeCalculator.calculateSize(file) != gsH5FileCheck.filePathSize) {
                        // The old folder is removed before unpacking so that leftover files don't
                        // count toward the size compared afterwards.
                        file.deleteRecursively()
                        val zipFile = File(gsH5FileCheck.zipPath)
                        // The zip's own md5 must still equal the recorded md5. Otherwise the
                        // result is false, and the folder stays deleted.
                        if (ApiFileUtils.md5(zipFile) == gsH5FileCheck.zipMD5) {
                            ApiFileUtils.unzip(zipFile, file)//解压
                        } else {
                            return@map false
                        }
                        if (FolderSizeCalculator.calculateSize(file) != gsH5FileCheck.filePathSize) {
                            // Both copies are removed when unpacking doesn't reproduce the
                            // recorded size, so a later call finds neither a folder nor a zip.
                            file.deleteRecursively()
                            zipFile.deleteRecursively()
                            return@map false
                        }
                        // A folder that was repaired by unpacking reports true for this call.
                        return@map true
                    }
                } else {
                    return@map false
                }
                true
            }
            .onErrorReturn { false }
    }

    override fun checkRes(action: GSCommonAction.LoadResAction): Single<Boolean> {
        TODO("not implemented")
    }

    /**
     * RomUtils is called when this method is called, not when the Single is subscribed, so the
     * value reflects the moment of the call.
     */
    override fun checkNotificationEnabled(action: GSCommonAction.GetCheckNotificationEnabledAction): Single<Boolean> {
        return Single.just(RomUtils.isNotificationEnabled(action.context))
    }

    override fun heartbeat(action: GSCommonAction.SendHeartAction): Single<Boolean> {
        TODO("not implemented")
    }

    override fun youthModeSwitchOn(action: GSCommonAction.YouthModeActionOn): Single<Boolean> {
        TODO("not implemented")
    }

    override fun downloadResFile(action: GSCommonAction.DownLoadAction): Single<File> {
        TODO("not implemented")
    }

    override fun downloadWebZipFile(action: GSCommonAction.DownLoadWebZipAction): Single<File> {
        TODO("Not yet implemented")
    }

    /**
     * Emits true only when pay_entry equals 1. No error mapping follows, so a missing entry or bad
     * JSON makes the Single fail instead of emitting false.
     */
    override fun getRechargeEntranceConfig(action: GSCommonAction.RechargeEntranceAction): Single<Boolean> {
        return Single.just(action)
            .map {
                val content = versionSharedPreferences.getString("/finance/conf", "")
                return@map gson.fromJson(content, SGRechargeEntranceConfig::class.java).pay_entry == 1
            }
    }

    override fun checkChannelServer(action: GSCommonAction.CheckChannelAction): Single<SGChannel> {
        TODO("not implemented")
    }

    /**
     * onErrorComplete sits before filter and map, so it covers only the just source. Errors thrown
     * inside map, such as a failed cast of userModel to GSUserInfo, still reach the subscriber.
     * The result lists the type 4 item first, when present, then the kept items in the order they
     * were saved.
     */
    override fun checkLocalHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
      return  Maybe.just(action)
            .onErrorComplete()
            .filter { popWindowItemModel != null }
            .map {
                if (popWindowItemModel == null) {
                    return@map null
                }
                val modelList = arrayListOf<SGHallPopWindowItemModel>()
                // another user than at the last check: add an item of type 4
                if (lastUid != userSDK.uid) {
                    lastUid = userSDK.uid
                    // Built here instead of taken from the saved list, so type 4 appears only
                    // through a uid change.
                    modelList.add(SGHallPopWindowItemModel(4, true, ""))
                }
                // Items whose type is not 1, 2 or 3 are dropped.
                popWindowItemModel!!.forEach {
                    when (it.type) {
                        1
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            // Type 1 is kept only when it is switched on, the user is
                            // first_active, its stored flag is still false, and this instance has
                            // not yet returned it.
                            if ((userSDK.userModel as GSUserInfo).first_active) {
                                if (!popWindowSharedPreferences.getBoolean(it.type.toString(), false)) {
                                    if (!firstLocalShowGuide) {
                                        firstLocalShowGuide = true
                                        modelList.add(it)
                                    }
                                }
                            }
                        }
                        2 // shown at most once a day
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            val dayPosition = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                            // Example: a stored 45 on day 45 skips the item. A stored 0 (switched
                            // off) or the -1 default (never stored) falls through to the reset and
                            // the item is added.
                            val lastShowDay = popWindowSharedPreferences.getInt(it.type.toString() + "_day", -1)
                            if (lastShowDay != -1 && lastShowDay == dayPosition) {
                                return@forEach
                            } else {
                                popWindowSharedPreferences.edit().putBoolean(it.type.toString(), false).apply()
                            }
                            if (popWindowSharedPreferences.getBoolean(it.type.toString(), false)) {
                                return@forEach
                            }
                            modelList.add(it)
                        }
                        3
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            // Type 3 depends only on on_off; no stored value is read for it.
                            modelList.add(it)
                        }
                    }
                }
                // The list can be empty, and the Maybe still emits it, so subscribers must handle
                // an empty model.
                return@map SGCheckHallPopWindowModel(modelList)
            }
    }

    override fun checkSession(action: GSCommonAction.CheckSessionAction): Single<SGCheckSessionJump> {
        TODO("not implemented")
    }

    override fun delay(action: GSCommonAction.DelayAction): Single<Int> {
        TODO("not implemented")
    }

    override fun getIMReadCount(action: GSCommonAction.GetIMReadCountAction): Single<Int> {
        TODO("not implemented")
    }

    override fun preferencesStateAction(action: GSCommonAction.PreferencesStateAction): Single<Int> {
        TODO("not implemented")
    }

    /**
     * Reads the cached "/serve/status" JSON and emits its real_name_switch. As in
     * getRechargeEntranceConfig, a missing entry or bad JSON ends in an error.
     */
    override fun getRealNameSwitch(action: GSCommonAction.RealNameSwitchAction): Single<Int> {
        return Single.just(action)
            .map {
                val content = versionSharedPreferences.getString("/serve/status", "")
                return@map gson.fromJson(content, SGGameStateConfig::class.java).real_name_switch
            }
    }

    override fun registerIMReadCount(action: GSCommonAction.RegisterReadCountAction): Observable<Int> {
        TODO("not implemented")
    }

    override fun getFamilyConfig(action: GSCommonAction.GetFamilyConfigAction): Single<SGFamilyConfig> {
        TODO("not implemented")
    }

    override fun getFamilyPlusConfig(action: GSCommonAction.GetFamilyPlusConfigAction): Single<SGFamilyPlugConfig> {
        TODO("Not yet implemented")
    }

    override fun getFamilyDonateConfig(action: GSCommonAction.GetFamilyDonateConfigAction): Single<SGFamilyDonateConfig> {
        TODO("Not yet implemented")
    }

    override fun getFamilySetLevelConfig(action: GSCommonAction.GetFamilySetLevelConfigAction): Single<SGFamilySetLevelConfig> {
        TODO("Not yet implemented")
    }

    override fun checkRelation(action: GSCommonAction.CheckRelationAction): Single<SGIsFollowMe> {
        TODO("not implemented")
    }


    override fun checkServer(action: GSCommonAction.CheckServerAction): Single<SGGameStateConfig> {
        TODO("not implemented")
    }

    override fun share(action: GSCommonAction.ShareAction): Single<GSShareInfo> {
        TODO("not implemented")
    }

    override fun selectTab(action: GSCommonAction.SelectTabAction): Single<SGTabModel> {
        TODO("not implemented")
    }

    /**
     * Same flow as checkLocalHallPopWindow except for type 1, which never reaches the result here.
     * Only types 2 and 3 and the uid-change type 4 can appear.
     */
    override fun checkHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
        return Maybe.just(action)
            .onErrorComplete()
            .filter { popWindowItemModel != null }
            .map {
                if (popWindowItemModel == null) {
                    return@map null
                }
                val modelList = arrayListOf<SGHallPopWindowItemModel>()
                // another user than at the last check: add an item of type 4
                if (lastUid != userSDK.uid) {
                    lastUid = userSDK.uid
                    modelList.add(SGHallPopWindowItemModel(4, true, ""))
                }

                popWindowItemModel!!.forEach {
                    when (it.type) {
                        1
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            if ((userSDK.userModel as GSUserInfo).first_active) {
                                // Type 1 adds nothing to modelList in this method.
                                popWindowSharedPreferences.getBoolean(it.type.toString(), false)
                            }
                        }
                        2 // shown at most once a day
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            val dayPosition = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                            val lastShowDay = popWindowSharedPreferences.getInt(it.type.toString() + "_day", -1)
                            if (lastShowDay != -1 && lastShowDay == dayPosition) {
                                return@forEach
                            } else {
                                popWindowSharedPreferences.edit().putBoolean(it.type.toString(), false).apply()
                            }
                            if (popWindowSharedPreferences.getBoolean(it.type.toString(), false)) {
                                return@forEach
                            }
                            modelList.add(it)
                        }
                        3
                        -> {
                            if (!it.on_off) {
                                return@forEach
                            }
                            modelList.add(it)
                        }
                    }
                }
                return@map SGCheckHallPopWindowModel(modelList)
            }
    }

    override fun registerUserLevel(action: GSCommonAction.RegisterUserLevelAction): Completable {
        TODO("not implemented")
    }

    /**
     * The list is stored when this method is called, before any subscription, and it replaces any
     * earlier list. The returned Completable is already complete.
     */
    override fun saveHallPopWindow(action: GSCommonAction.SaveHallPopWindowAction): Completable {
        popWindowItemModel = action.list
        return Completable.complete()
    }
}
