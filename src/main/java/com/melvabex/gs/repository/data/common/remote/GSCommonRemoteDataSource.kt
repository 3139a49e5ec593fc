package com.melvabex.gs.repository.data.common.remote

import android.content.SharedPreferences
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.os.Build
import com.google.gson.Gson
import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandManager
import com.wellara.conn.send.request.SendCallback
import com.wellara.core.framework.ServiceCenter
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.quavatro.ingkee.atom.AtomManager
import com.quavatro.ingkee.base.utils.file.FileUtils
import com.quavatro.ingkee.base.ui.image.ImageLoader
import com.quavatro.ingkee.logger.Logger
import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.baselibcomponent.utils.GsonManager
import com.obronix.common.channelconfig.api.ChannelConfigService
import com.obronix.common.network.api.BaseModel
import com.obronix.common.newconnection.api.NewConnectionService
import com.obronix.common.newconnection.api.entity.ConnMessageEntity
import com.obronix.common.newimcomponent.ImServiceLocator
import com.obronix.common.newimcomponent.api.NvwaImService
import com.obronix.common.newimcomponent.api.listener.CommonListener
import com.obronix.common.newimcomponent.api.listener.TotalUnreadCountChangeListener
import com.obronix.common.newimcomponent.api.model.request.NWTotalUnreadCountRequest
import com.obronix.common.user.api.SessionCheckListener
import com.obronix.common.user.api.SessionCheckRespondModel
import com.melvabex.gs.repository.command.GiftResDownloadCommand
import com.melvabex.gs.repository.command.WebZipCheckCommand
import com.melvabex.gs.repository.command.params.WebZipCheckParam
import com.melvabex.gs.repository.data.common.GSShareInfo
import com.melvabex.gs.repository.data.common.RspUnreadCountEntity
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
import com.melvabex.gs.repository.data.common.api.SGRepositoryApi
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.source.api.CheckServiceRequest
import com.melvabex.gs.repository.source.api.ConfigData
import com.melvabex.gs.repository.source.api.GSMiscApi
import com.melvabex.gs.repository.source.api.GSShareData
import com.melvabex.gs.repository.source.api.SGFamilyExpend
import com.melvabex.gs.repository.source.api.SGFamilyPlusExpendConfig
import com.melvabex.gs.repository.source.api.SGH5DownloadExpend
import com.melvabex.gs.repository.source.api.SGH5FileCheck
import com.melvabex.gs.repository.source.api.SGHallPopWindowModel
import com.melvabex.gs.repository.source.api.SGFollowRelationItemModel
import com.melvabex.gs.repository.source.api.SignCheckModel
import com.melvabex.gs.repository.source.api.YouthModeModel
import com.melvabex.gs.repository.source.api.YouthPassWordRequest
import com.melvabex.gs.repository.source.api.utils.ApiFileUtils
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gs.repository.source.api.utils.GSResponseMapper
import com.melvabex.gs.repository.source.socket.IdentityChangeSocket
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import com.melvabex.gscommoncomponent.filesize.FolderSizeCalculator
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import com.melvabex.gsbasecomponent.image.BitmapUtils
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Function
import io.reactivex.subjects.PublishSubject
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import com.obronix.common.user.api.UserSDK

/**
 * Remote implementation of [SGRepositoryApi], backed by the common API, local preferences and downloaded files.
 */
class GSCommonRemoteDataSource constructor(private val imSdk: NvwaImService, private val mainSocket: IdentityChangeSocket, private val userSDK: GSUserManager, private val api: GSMiscApi, private val gson: Gson,  private val resFilePath: File,  private val webZipFilePath: File,
                                           private val webStorage: SharedPreferences,  private val versionSharedPreferences: SharedPreferences,  private val popWindowSharedPreferences: SharedPreferences,  private val assetManager: AssetManager
): SGRepositoryApi {
    private val readCountSubject = PublishSubject.create<Int>()
    private var unreadCountListener = TotalUnreadCountChangeListener {
        readCountSubject.onNext(it)
    }



    companion object {
        const val KEY_SG_RES_VERSION = "key_sg_res_version"
        const val KEY_SG_AUTHORITY_TIP = "key_sg_authority_tip"
        const val KEY_SG_HALL_POP_WINDOW = "key_sg_hall_pop_window"
        const val KEY_SG_H5_FILE_CHECK = "key_sg_h5_file_check"
        const val ZIP_H5_PREFIX = "zip_h5_"
    }

    override fun share(action: GSCommonAction.ShareAction): Single<GSShareInfo> {
        return Single.just(action)
                .map {
                    val map = gson.fromJson<HashMap<String, Any>>(it.paramsJson, hashMapOf<String, Any>().javaClass)
                    action.copy(params = map)
                }
                .flatMap { newAction ->
                    api.getShareInfo(newAction.platform, newAction.shareType, newAction.params)
                            .map(GSResponseMapper.dataMapper())
                            .map(ShareDataMapper)
                            .flatMap { shareInfo ->
                                Single.create<GSShareInfo> {
                                    ImageLoader.loadBitmap(1, shareInfo.thumbnail, object : ImageLoader.BitmapCallback {
                                        override fun onBitmapLoaded(type: Int, result: Bitmap?) {
                                            if (type == 1 && null != result) {
                                                val byteArray = BitmapUtils.compressToBytes(result, 32)
                                                if (null == byteArray) {
                                                    it.onError(GSRuntimeException("图片解析错误", NvwaError(-1, "图片解析错误")))
                                                    return
                                                }
                                                val platform = action.platform
                                                if (platform == 1 || platform == 2) {
                                                    if (byteArray.size > 32 * 1024)  {
                                                        it.onError(GSRuntimeException("分享图片过大", NvwaError(-1, "分享图片过大")))
                                                        return
                                                    }
                                                }
                                                it.onSuccess(shareInfo.copy(thumbnailData = byteArray))
                                            } else {
                                                it.onError(GSRuntimeException("图片解析错误", NvwaError(-1, "图片解析错误")))
                                            }
                                        }
                                    })
                                }
                            }
                }
    }

    override fun checkLocalHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
        TODO("Not yet implemented")
    }

    override fun checkRes(action: GSCommonAction.LoadResAction): Single<Boolean> {
        val version = versionSharedPreferences.getString(KEY_SG_RES_VERSION, "")
        return api.getGiftWallResources(version)
                .map(GSResponseMapper.dataMapper())
                .map {
                    return@map when {
                        version == it.version -> false
                        else -> {
                            val fileDir = File(resFilePath, "res_${it.version}")
                            if (!fileDir.exists()) {
                                fileDir.mkdir()
                            }
                            it.resources.forEach { res ->
                                if (res.preload == 0) return@forEach
                                val md5 = res.res_md5
                                val path = res.res_url
                                if (md5 == null || md5.isBlank() || path == null || path.isBlank()) {
                                    return@forEach
                                }
                                res.path = fileDir.absolutePath
                                CommandManager.getInstance().beginWith(Command.newBuilder(GiftResDownloadCommand::class.java).addTag(res.id).setInput(res)).build()
                            }
                            versionSharedPreferences.edit().putString(KEY_SG_RES_VERSION, it.version).commit()
                            true
                        }
                    }
                }
    }



    override fun checkWebZipFile(action: GSCommonAction.CheckWebZipFileAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun downloadResFile(action: GSCommonAction.DownLoadAction): Single<File> {
        return Single.create {
            FileDownloader.getImpl()
                    .create(action.url)
                    .setPath(File(action.dirPath, action.fileName).absolutePath)
                    .setListener(object : FileDownloadListener() {
                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            it.onError(e)
                        }

                        override fun completed(task: BaseDownloadTask) {
                            val filePath = task.targetFilePath
                            val resFile = File(filePath)
                            if (!resFile.exists()) {
                                it.onError(RuntimeException("无文件"))
                                return
                            }
                            val md5 = ApiFileUtils.md5(resFile)
                            var isMd5Valid = action.md5 == md5
                            if (!isMd5Valid) {
                                it.onError(RuntimeException("下载完成，但是MD5效验失败"))
                                return
                            }

                            if (action.fileType == 1) {
                                val resMd5Dir = File(resFilePath, md5)
                                try {
                                    ApiFileUtils.unzip(resFile, resMd5Dir)
                                    val fileChildren = resMd5Dir.listFiles()
                                    if (fileChildren.isEmpty()) {
                                        it.onError(RuntimeException("下载完成， 解压的文件夹无文件"))
                                        return
                                    }
                                    val sourceFile = resMd5Dir.listFiles()[0]
                                    val targetFile = File(action.dirPath, sourceFile.name)
                                    sourceFile.renameTo(targetFile)
                                    it.onSuccess(targetFile)
                                } catch (e: IOException) {
                                    it.onError(e)
                                }
                            } else {
                                it.onSuccess(resFile)
                            }
                        }

                        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            Logger.d("downloadResFile $soFarBytes/$totalBytes")
                        }

                        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun warn(task: BaseDownloadTask) {
                        }

                    })
                    .start()
        }
    }

    override fun setHallPopWindowState(action: GSCommonAction.SetHallPopWindowStateAction): Single<Boolean> {
        TODO("Not yet implemented")
    }

    override fun loadLocalWebZipFile(action: GSCommonAction.LoadLocalWebZipFileAction): Single<Boolean> {
        return Single.just(action)
                .map {
                    val downloadExpend = gson.fromJson(versionSharedPreferences.getString("/resource/h5", ""), SGH5DownloadExpend::class.java)
                    val startIndex = downloadExpend.url.lastIndexOf('/') + 1
                    val endIndex = downloadExpend.url.length

                    val zipH5FilePath = downloadExpend.url.substring(startIndex, endIndex)

                    val file = File(webZipFilePath, "$ZIP_H5_PREFIX${action.md5}")
                    if (!file.exists()) {
                        file.mkdir()
                    }

                    val buffer = assetManager.open("tanan.zip").use { inputStream ->
                        ByteArray(inputStream.available()).also { inputStream.read(it) }
                    }

                    val zipFile = File(file, zipH5FilePath)
                    if (!zipFile.exists()) {
                        zipFile.createNewFile()
                    }
                    FileUtils.writeBytes(buffer, zipFile)

                    if (!zipFile.exists()) {
                        return@map false
                    }

                    val md5 = ApiFileUtils.md5(zipFile)
                    if (action.md5 != md5) {
                        return@map false
                    }
                    val fileMd5 = File(webZipFilePath, md5)

                    try {
                        ApiFileUtils.unzip(zipFile, fileMd5)
                        val zipFilePath = zipFile.absolutePath
                        val zipDirPath = fileMd5.absolutePath
                        val spaceSize = FolderSizeCalculator.calculateSize(fileMd5)
                        val sgh5FileCheck = SGH5FileCheck(zipFilePath, md5, zipDirPath, spaceSize)
                        webStorage.edit().putString(KEY_SG_H5_FILE_CHECK, gson.toJson(sgh5FileCheck)).apply()
                        true
                    } catch (e: IOException) {
                        false
                    }
                }
                .onErrorReturn { false }
    }

    override fun downloadWebZipFile(action: GSCommonAction.DownLoadWebZipAction): Single<File> {
        return Single.create { emitter ->
            val downloadExpend = gson.fromJson(versionSharedPreferences.getString("/resource/h5", ""), SGH5DownloadExpend::class.java)
            val startIndex = downloadExpend.url.lastIndexOf('/') + 1
            val endIndex = downloadExpend.url.length

            val zipH5FilePath = downloadExpend.url.substring(startIndex, endIndex)

            FileDownloader.getImpl()
                    .create(downloadExpend.url)
                    .setPath(File(File(webZipFilePath, "$ZIP_H5_PREFIX${downloadExpend.md5}"), zipH5FilePath).absolutePath)
                    // the local load has left the bundled zip at this path: fetch the server's over it
                    .setForceReDownload(true)
                    .setListener(object : FileDownloadListener() {
                        override fun error(task: BaseDownloadTask, e: Throwable) {
                            emitter.onError(e)
                        }

                        override fun completed(task: BaseDownloadTask) {
                            val filePath = task.targetFilePath
                            val zipFile = File(filePath)
                            if (!zipFile.exists()) {
                                emitter.onError(RuntimeException("无文件"))
                                return
                            }

                            val md5 = ApiFileUtils.md5(zipFile)
                            val isMd5Valid = downloadExpend.md5 == md5
                            if (!isMd5Valid) {
                                emitter.onError(RuntimeException("下载完成，但是MD5效验失败"))
                                return
                            }

                            val fileMd5 = File(webZipFilePath, md5)

                            try {
                                ApiFileUtils.unzip(zipFile, fileMd5)
                                val zipFilePath = zipFile.absolutePath
                                val zipDirPath = fileMd5.absolutePath
                                val spaceSize = FolderSizeCalculator.calculateSize(fileMd5)
                                val sgh5FileCheck = SGH5FileCheck(zipFilePath, md5, zipDirPath, spaceSize)
                                webStorage.edit().putString(KEY_SG_H5_FILE_CHECK, gson.toJson(sgh5FileCheck)).apply()
                                emitter.onSuccess(fileMd5)
                            } catch (e: IOException) {
                                emitter.onError(e)
                            }

                        }


                        override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                            Logger.d("FileDownloader downloadWebZipFile $soFarBytes/$totalBytes")
                        }

                        override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        }

                        override fun warn(task: BaseDownloadTask) {
                        }

                    })
                    .start()
        }


    }

    override fun checkServer(action: GSCommonAction.CheckServerAction): Single<SGGameStateConfig> {
        val keys = arrayListOf(
                "/serve/status",
                "/family/create",
                "/family/plus",
                "/family/donate",
                "/family/elder/set",
                "/hall/games/layout",
                "/resource/h5",
                "/finance/conf")
        return api
                .getServiceClose(CheckServiceRequest(keys))
                .map(GSResponseMapper.dataMapper())
                .map {
                    if (it.configs.isEmpty()) {
                        throw RuntimeException("您的网络状况不佳，请检查网络后重")
                    }
                    var sgGameStateConfig: SGGameStateConfig? = null
                    val edit = versionSharedPreferences.edit()
                    var zipMd5 = ""
                    it.configs.forEach { config->
                        when(config.key) {
                            "/serve/status" -> {
                                val data = gson.fromJson(gson.toJson(config.data), ConfigData::class.java)
                                sgGameStateConfig = SGGameStateConfig(config.key, config.onoff, data.info, data.real_name_switch)
                                edit.putString("/serve/status", gson.toJson(sgGameStateConfig))
                            }
                            "/resource/h5" -> {
                                zipMd5 = config.data["md5"].toString()
                                edit.putString("/resource/h5", gson.toJson(config.data))
                            }
                            "/finance/conf" -> {
                                edit.putString("/finance/conf", gson.toJson(config.data))
                            }
                            "/family/elder/set" -> {
                                edit.putString("/family/elder/set", gson.toJson(config.data))
                            }
                            "/family/create" -> {
                                edit.putString("/family/create", gson.toJson(config.data))
                            }
                            "/family/donate" -> {
                                edit.putString("/family/donate", gson.toJson(config.data))
                            }
                            "/family/plus" -> {
                                edit.putString("/family/plus", gson.toJson(config.data))
                            }
                            "/hall/games/layout" -> {
                                edit.putString("/hall/games/layout", gson.toJson(config.data))
                            }
                        }

                    }
                    edit.commit()
                    if (sgGameStateConfig == null) {
                        throw RuntimeException("您的网络状况不佳，请检查网络后重")
                    }
                    //goto download zip file
                    if (sgGameStateConfig!!.onoff == 1) {
                        val checkParam = WebZipCheckParam()
                        checkParam.md5 = zipMd5
                        CommandManager.getInstance().beginWith("WebZipCheckCommand", Command.newBuilder(WebZipCheckCommand::class.java).setInput(checkParam)).build()
                    }
                    sgGameStateConfig!!
                }

    }

    override fun getFamilyConfig(action: GSCommonAction.GetFamilyConfigAction): Single<SGFamilyConfig> {
        return Single
                .just(action)
                .map {
                    val data = versionSharedPreferences.getString("/family/create", "")
                    val sgFamilyExpend = gson.fromJson(data, SGFamilyExpend::class.java)
                    SGFamilyConfig("/family/create", sgFamilyExpend.expend)
                }
    }

    override fun getFamilySetLevelConfig(action: GSCommonAction.GetFamilySetLevelConfigAction): Single<SGFamilySetLevelConfig> {
        return Single
                .just(action)
                .map {
                    val data = versionSharedPreferences.getString("/family/elder/set", "")
                    val familySetLevelConfig = gson.fromJson(data, SGFamilySetLevelConfig::class.java)
                    SGFamilySetLevelConfig(familySetLevelConfig.elder)
                }
    }

    override fun getFamilyPlusConfig(action: GSCommonAction.GetFamilyPlusConfigAction): Single<SGFamilyPlugConfig> {
        return Single
                .just(action)
                .map {
                    val data = versionSharedPreferences.getString("/family/plus", "")
                    val familyPlusExpendConfig = gson.fromJson(data, SGFamilyPlusExpendConfig::class.java)
                    SGFamilyPlugConfig("/family/plus", familyPlusExpendConfig)
                }
    }

    override fun getFamilyDonateConfig(action: GSCommonAction.GetFamilyDonateConfigAction): Single<SGFamilyDonateConfig> {
        return Single
                .just(action)
                .map {
                    val data = versionSharedPreferences.getString("/family/donate", "")
                    val familyDonateExpendConfig = gson.fromJson(data, SGFamilyPlusExpendConfig::class.java)
                    SGFamilyDonateConfig("/family/donate", familyDonateExpendConfig)
                }
    }

    override fun checkChannelServer(action: GSCommonAction.CheckChannelAction): Single<SGChannel> {
        return Single.just(action).map(ChannelMapper)
    }

    override fun delay(action: GSCommonAction.DelayAction): Single<Int> {
        return Single.just(action).delay(action.delayTime, TimeUnit.MILLISECONDS).map(ActionDelayMapper)
    }

    override fun checkSession(action: GSCommonAction.CheckSessionAction): Single<SGCheckSessionJump> {
        return when {
            userSDK.isLogin() -> Single.create { emitter ->
                GSUserManager.getInstance().checkSession(object : SessionCheckListener{
                    override fun onNewData(sessionCheckRespondModel: SessionCheckRespondModel) {
                        when{
                            !sessionCheckRespondModel.data.valid ->
                                emitter.onSuccess(SGCheckSessionJump.LOGIN)
                            sessionCheckRespondModel.data.valid -> {
                                val userInfo = GSUserManager.getInstance().userInfoLiveData.value
                                when{
                                    userInfo == null ->
                                        emitter.onSuccess(SGCheckSessionJump.LOGIN)
                                    isCanIntoMainPage(userInfo) ->
                                        emitter.onSuccess(SGCheckSessionJump.HomePage)
                                    else ->
                                        emitter.onSuccess(SGCheckSessionJump.UserPerfect)
                                }
                            }
                        }
                    }

                    override fun onError(nvwaError: NvwaError) {
                        when{
                            nvwaError.errorCode == UserSDK.SESSION_INVALID ->
                                emitter.onSuccess(SGCheckSessionJump.LOGIN)
                            else ->
                                emitter.onSuccess(SGCheckSessionJump.HomePage)
                        }
                    }

                })
            }
            else -> Single.just(action).map(LoginJumpMapper)
        }
    }

    /**
     * A user may enter the main page once gender, nickname and portrait are all set.
     */
    private fun isCanIntoMainPage(gsUserInfo: GSUserInfo): Boolean {
        return (gsUserInfo.profile as GSProfile).gender != 0
                && (gsUserInfo.profile as GSProfile).nick.isNotBlank()
                && (gsUserInfo.profile as GSProfile).portrait.isNotBlank()
    }

    override fun preferencesStateAction(action: GSCommonAction.PreferencesStateAction): Single<Int> {
        return Single.just(action)
                .map {
                    when (it.type) {
                        0 -> versionSharedPreferences.getInt(KEY_SG_AUTHORITY_TIP, 0)
                        1 -> {
                            versionSharedPreferences.edit().putInt(KEY_SG_AUTHORITY_TIP, it.state).apply()
                            1
                        }
                        else -> 0
                    }
                }
    }

    override fun getIMReadCount(action: GSCommonAction.GetIMReadCountAction): Single<Int> {
        return Single.create {
            imSdk.getTotalUnreadCount(NWTotalUnreadCountRequest(), RspUnreadCountEntity::class.java, UnreadCountListener(it))
        }
    }

    override fun registerIMReadCount(action: GSCommonAction.RegisterReadCountAction): Observable<Int> {
        action.type.let{
            when(it){
                0 -> ImServiceLocator.getImService().unRegisterTotalUnReadCountListener(unreadCountListener)
                1 -> ImServiceLocator.getImService().registerTotalUnReadCountListener(unreadCountListener)
                else -> {}
            }
        }
        return readCountSubject
    }

    override fun registerUserLevel(action: GSCommonAction.RegisterUserLevelAction): Completable {
        action.type.let{
            when(it){
                0 -> mainSocket.unRegister()
                1 -> mainSocket.register()
            }
        }
        return Completable.complete()
    }

    override fun checkSign(action: GSCommonAction.CheckSignAction): Single<Boolean> {
        return api
                .getSignCheck()
                .map(GSResponseMapper.dataMapper())
                .map(SignedMapper)
    }

    override fun checkNotificationEnabled(action: GSCommonAction.GetCheckNotificationEnabledAction): Single<Boolean> {
        TODO("not implemented")
    }

    override fun checkHallPopWindow(action: GSCommonAction.CheckHallPopWindowAction): Maybe<SGCheckHallPopWindowModel> {
        return api.getHallPopWindow().map(GSResponseMapper.dataMapper()).map(HallPopWindowMapper).toMaybe()
    }

    override fun saveHallPopWindow(action: GSCommonAction.SaveHallPopWindowAction): Completable {
        TODO("Not yet implemented")
    }

    override fun heartbeat(action: GSCommonAction.SendHeartAction): Single<Boolean> {
        return Single.create {
            try {
                val broadcast: ConnMessageEntity.Broadcast = ConnMessageEntity.Broadcast("nvwa.uc.n.hb")
                val connMessageEntity = ConnMessageEntity(broadcast, "", null)
                val heartBeat: String = GsonManager.getInstance().toJson(connMessageEntity)
                val heartBeatObject = JSONObject(heartBeat)

                // -100000.0 marks a missing coordinate
                val locationObject = JSONObject()
                locationObject.put("unit_type", Build.MODEL)
                locationObject.put("latitude", if (action.latitude == -100000.0) "" else "${action.latitude}")
                locationObject.put("longitude", if (action.longitude == -100000.0) "" else "${action.longitude}")

                val gid = "YOUR_APP_GID"
                heartBeatObject.put("bd", locationObject)
                heartBeatObject.put("gid", gid)

                val atom = AtomManager.getInstance().getAtomModel().toMap()
                heartBeatObject.put("atom", JSONObject(atom))

                ServiceCenter.getInstance().getService(NewConnectionService::class.java).send(heartBeatObject, HeartbeatCallback(it))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


    }

    override fun selectTab(action: GSCommonAction.SelectTabAction): Single<SGTabModel> {
        return Single.just(action).map(TabModelMapper(action))
    }

    override fun youthModeSwitchOn(action: GSCommonAction.YouthModeActionOn): Single<Boolean> {
        return api
                .startYouthMode(YouthPassWordRequest(action.password))
                .map(SuccessMapper)
    }

    override fun youthModeSwitchOff(action: GSCommonAction.YouthModeActionOff): Single<BaseModel> {
        return api.closeYouthMode(YouthPassWordRequest(action.password))
    }

    override fun youthModeSwitchSelect(action: GSCommonAction.SelectYouthModeAction): Single<Int> {
        return api.getYouthState()
                .map(YouthModeStateMapper)
    }

    override fun getRealNameSwitch(action: GSCommonAction.RealNameSwitchAction): Single<Int> {
        TODO("not implemented")
    }

    override fun checkRelation(action: GSCommonAction.CheckRelationAction): Single<SGIsFollowMe> {
        return api.getRelations(action.uid.toInt(), action.type, action.source)
                .map(FollowRelationMapper)
    }

    override fun getRechargeEntranceConfig(action: GSCommonAction.RechargeEntranceAction): Single<Boolean> {
        TODO("not implemented")
    }

    object ShareDataMapper : Function<GSShareData, GSShareInfo>{
        override fun apply(it: GSShareData): GSShareInfo {
            return GSShareInfo(
                    title = it.title ?: "",
                    desc = it.desc ?: "",
                    url = it.url ?: "",
                    image = it.image ?: "",
                    thumbnail = it.thumbnail ?: "",
                    shareType = it.share_type,
                    openId = it.open_id ?: ""
            )
        }
    }

    object SuccessMapper : Function<BaseModel, Boolean>{
        override fun apply(it: BaseModel): Boolean {
            return it.isSuccess
        }
    }

    class TabModelMapper(private val action: GSCommonAction.SelectTabAction) : Function<GSCommonAction.SelectTabAction, SGTabModel>{
        override fun apply(it: GSCommonAction.SelectTabAction): SGTabModel {
            return SGTabModel(action.tab)
        }
    }

    object ActionDelayMapper : Function<GSCommonAction.DelayAction, Int>{
        override fun apply(it: GSCommonAction.DelayAction): Int {
            return 1
        }
    }

    object SignedMapper : Function<SignCheckModel, Boolean> {
        override fun apply(it: SignCheckModel): Boolean {
            return it.signed
        }
    }

    object YouthModeStateMapper : Function<GSBaseResponse<YouthModeModel>, Int?> {
        override fun apply(it: GSBaseResponse<YouthModeModel>): Int? {
            return it.data?.state
        }
    }

    object LoginJumpMapper : Function<GSCommonAction.CheckSessionAction, SGCheckSessionJump>{
        override fun apply(it: GSCommonAction.CheckSessionAction): SGCheckSessionJump {
            return SGCheckSessionJump.LOGIN
        }
    }

    object ChannelMapper : Function<GSCommonAction.CheckChannelAction, SGChannel> {
        override fun apply(it: GSCommonAction.CheckChannelAction): SGChannel {
            return when(ServiceCenter.getInstance().getService(ChannelConfigService::class.java).channelCode) {
                "TG84900" -> SGChannel.HW
                else -> SGChannel.DEFAULT
            }
        }

    }

    object FollowRelationMapper : Function<GSBaseResponse<List<SGFollowRelationItemModel>>, SGIsFollowMe> {
        override fun apply(it: GSBaseResponse<List<SGFollowRelationItemModel>>): SGIsFollowMe {
            val isFollowMe = it.data != null && it.data.isNotEmpty() && it.data[0].relation == "befollow"
            return SGIsFollowMe(
                    follow = isFollowMe
            )
        }
    }

    class HeartbeatCallback constructor(val e: SingleEmitter<Boolean>) : SendCallback {
        override fun onSuccess(response: JSONObject) {
            e.onSuccess(true)
            Logger.e("GSHeartbeatManager", "send heartbeat success:$response")
        }

        override fun onFail(code: Int, error: Throwable?) {
            e.onSuccess(false)
            Logger.e("GSHeartbeatManager", "send heartbeat error:${error?.message}")
        }

    }

    object HallPopWindowMapper : Function<SGHallPopWindowModel, SGCheckHallPopWindowModel>{
        override fun apply(it: SGHallPopWindowModel): SGCheckHallPopWindowModel {
            return SGCheckHallPopWindowModel(it.pop_list)
        }
    }

    class UnreadCountListener(private val emitter: SingleEmitter<Int>) : CommonListener<RspUnreadCountEntity> {
        override fun onSuccess(responseEntity: RspUnreadCountEntity?) {
            emitter.onSuccess(responseEntity?.unreadCount ?: 0)
        }

        override fun onFailed(errorCode: Int, errorMsg: String?) {
            emitter.onError(RuntimeException())
        }

    }
}
