/*
 * Registers with ARouter as the game service and gates every game entry behind two checks: an
 * optional real-name prompt for users without a bound phone, then a microphone permission request.
 * Entry comes either from a deep-link Uri (gameSchema) or from explicit arguments (sendGame, which
 * the many join/create helpers call with fixed values); both build a string map of parameters and
 * pass it to SgWolf.startWolfGame. When the map's type is SCHEMA_THREE the room is first looked up
 * through gameApi.searchRoom, and only a room the server reports as existing is started, using the
 * server's room values. Shared state is the isGame flag, which blocks re-entry and is set only by
 * callers through setGameState, the last game type in gType, and the static
 * SGGameService.realNameSwitch that init fills in and checkGame reads. The remaining members
 * forward to navigation routes, Umeng error reporting and sharing.
 */
package com.melvabex.gsgamewolf

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.wellara.core.framework.ServiceCenter as IKFramework
import com.quavatro.ingkee.base.utils.AppContextHolder
import com.obronix.common.atom.api.AtomService
import com.obronix.common.channelconfig.api.ChannelConfigService
import com.melvabex.gs.repository.data.common.GSShareInfo
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.mvi.SchedulerProvider as MviSchedulerProvider
import com.melvabex.gs.repository.source.api.GSHallApi as GSGameApi
import com.melvabex.gs.repository.source.api.SearchRoom
import com.melvabex.gs.repository.source.api.utils.GSBaseResponse
import com.melvabex.gscommoncomponent.analytics2.UmengAnalytics
import com.melvabex.gscommoncomponent.dialog.ConfirmDialog
import com.melvabex.gscommoncomponent.dialog.DialogHelper
import com.melvabex.gscommoncomponent.service.SGGameService
import com.melvabex.gscommoncomponent.service.SGGameServiceCallBack
import com.melvabex.gscommoncomponent.service.RouteService
import com.melvabex.gscommoncomponent.share.GSShareUtils
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gsbasecomponent.ui.EnvConfig
import com.melvabex.gsbasecomponent.ui.PermissionHelper
import com.melvabex.gsbasecomponent.ui.ToastUtil
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import org.koin.java.KoinJavaComponent

/**
 * Other modules reach this implementation through ARouter by this path, so changing it breaks
 * every lookup that uses the old string.
 */
@Route(path = "/service/game")
class SGGameServiceImpl : SGGameService {
    /**
     * Each dependency is resolved lazily from Koin on first use, so the Koin modules that provide
     * these types must be loaded before any method that touches them runs.
     */
    private val gameApi: GSGameApi by KoinJavaComponent.inject(GSGameApi::class.java)
    private val jumpService: RouteService by KoinJavaComponent.inject(RouteService::class.java)

    private val repository: GSCommonRepository by KoinJavaComponent.inject(GSCommonRepository::class.java)
    private val schedulerProvider: MviSchedulerProvider by KoinJavaComponent.inject(MviSchedulerProvider::class.java)

    /**
     * Only setGameState changes this flag; nothing in this class sets it to true on start, so the
     * code running the game must set it and clear it again, or later entries stay blocked with the
     * "already in game" toast.
     */
    private var isGame = false
    /**
     * Stays 0 until a deep link with a numeric g_type or a successful room search through
     * gameSchema assigns it; gameType() returns it.
     */
    private var gType = 0

    /**
     * All values are strings because they are compared with or stored as values in the parameter
     * map; the SCHEMA values are what sendGame writes under the "type" key, and SCHEMA_THREE alone
     * selects the room-search path.
     */
    companion object {
        const val ROOM_TYPE_ONE = "1"

        const val ROOM_TYPE_TWO = "2"

        const val GAME_MODE_ONE = "1"

        const val ROOM_TYPE_THREE = "3"

        const val GAME_MODE_TWO = "2"

        const val GAME_ID_18 = "18"

        const val GAME_ID_17 = "17"

        const val GAME_ID_8 = "8"

        const val GAME_ID_4 = "4"

        const val SCHEMA_ONE = "1"

        const val SCHEMA_TWO = "2"

        const val SCHEMA_THREE = "3"

        const val STATE_ONE = "1"

        const val STATE_TWO = "2"

        const val CHANNEL_ONE = "1"

        const val CHANNEL_TWO = "2"
    }

    /**
     * Calls callBack.go() only when the user passes both gates; in every other outcome the
     * callback is never called and only a dialog or toast is shown.
     */
    override fun checkGame(context: Context, callBack: SGGameServiceCallBack) {
        //已经绑定手机的直接走正常流程
        if (!GSUserManager.getInstance().isPhoneBind) {
            //没有实名再判断是否需要实名，没有就走正常流程，
            if (SGGameService.realNameSwitch == 1) {
                // Shown only when the phone is unbound and the switch equals 1; any other switch
                // value lets an unbound user straight through to the permission check.
                DialogHelper.showConfirmDialog(context, "实名认证", AppContextHolder.getString(R.string.text_auth), AppContextHolder.getString(R.string.global_cancel), AppContextHolder.getString(R.string.confirm), object : ConfirmDialog.DialogCallbackAdapter() {
                    override fun onConfirm(d: ConfirmDialog?) {
                        // The bind-phone page opens only when the context is an Activity;
                        // cancelling does nothing.
                        if (context is Activity) jumpService.openBindPhone(context, "", GSUserManager.getInstance().userModel.sid, 1)
                    }

                    override fun onCancel(d: ConfirmDialog?) {
                    }
                })
                // Returning here means the game is not started even if the user confirms; after
                // binding, the entry call has to be made again.
                return
            }
        }
        // The context must be an Activity because of this cast. Any error from the permission
        // request is turned into false, so it shows the microphone toast instead of failing the
        // subscription.
        PermissionHelper.PermissionRequestBuilder(context as Activity).request(Manifest.permission.RECORD_AUDIO).onErrorResumeNext(rx.Observable.just(false)).subscribe {
            if (it) {
                callBack?.go()
            } else {
                ToastUtil.show("请打开麦克风权限~")
            }
        }
    }


    /**
     * Builds the launch map from the Uri's query and adds the current user, channel and
     * environment before starting or searching.
     */
    override fun gameSchema(context: Context, schema: Uri) {
        checkGame(context, object : SGGameServiceCallBack {
            override fun go() {
                if (context == null) return
                if (isGame()) {
                    ToastUtil.show("已经在游戏中，不能再次进入")
                } else {
                    // The parsed map is written to below, so parseQuery must return a mutable map;
                    // for example "?type=1&g_type=2" becomes {type=1, g_type=2} and then gains
                    // m_uuid, m_sid, m_channel and env.
                    val map = UrlQueryParser.parseQuery(schema)
                    // A missing user model or uid gives an empty string rather than skipping the
                    // key, so m_uuid and m_sid are always present.
                    val uid = GSUserManager.getInstance().userModel?.uid?.toString()?:""
                    map["m_uuid"] = uid
                    val sid = GSUserManager.getInstance().userModel?.sid?.toString()?:""
                    map["m_sid"] = sid
                    val channelCode = IKFramework.getInstance().getService(ChannelConfigService::class.java).channelCode
                    map["m_channel"] = channelCode

                    map["env"] = EnvConfig.env.toString()
                    // A link with no type key gives null here, which is not equal to "3", so it
                    // takes the direct-start branch.
                    if (map["type"] != SCHEMA_THREE) {
                        // A missing or non-numeric g_type rejects the link. Only this path and the
                        // search result below update gType; sendGame never does.
                        this@SGGameServiceImpl.gType = map["g_type"]?.toIntOrNull() ?: return
                        SgWolf.startWolfGame(context, map)
                    }else{
                        // 搜索房间：先确认房间存在再进入
                        val roomId= (map["m_roomId"]?.toLongOrNull())
                       roomId?.let {
                           // The request runs on the io scheduler and the result is handled on the
                           // main thread, so the toasts and startWolfGame below run on the main
                           // thread.
                           gameApi.searchRoom(it).subscribeOn(schedulerProvider.ioScheduler)
                                   .observeOn(schedulerProvider.mainThreadScheduler).subscribe(object : SingleObserver<GSBaseResponse<SearchRoom>> {
                                       override fun onSuccess(t: GSBaseResponse<SearchRoom>) {
                                           // Three outcomes: a successful response with an
                                           // existing room starts the game, a successful response
                                           // with a non-existing room shows a toast, and a failed
                                           // or empty response shows the server's error message.
                                           if (t.isSuccess()&&t.data!=null){
                                               if (t.data?.exist==true){
                                                   // The server's room id, type and mode replace those
                                                   // from the link, so the game starts with the room's
                                                   // real settings even when the link held other
                                                   // values.
                                                   map["m_roomId"]= t.data?.room_id.toString()
                                                   map["g_type"]=t.data?.game_type.toString()
                                                   map["m_roomType"]=t.data?.game_mode.toString()
                                                   // Unlike the map entries, a null game_type here
                                                   // falls back to 0.
                                                   gType = t.data?.game_type?:0
                                                   SgWolf.startWolfGame(context,map)
                                               }else{
                                                   ToastUtil.show("该房间不存在")
                                               }
                                           }else{
                                               ToastUtil.show(t.error_msg)
                                           }
                                       }

                                       override fun onSubscribe(d: Disposable) {

                                       }

                                       override fun onError(e: Throwable) {
                                           ToastUtil.show("网络开小差~")
                                       }
                                   })
                       }
                    }
                }
            }
        })
    }

    override fun jumpToRechargePage() {
        // Navigates by ARouter path with no extras; whatever registers this route handles the
        // page.
        ARouter.getInstance().build("/finance/recharge").navigation()
    }


    override fun openUserHomePage(uid: Long, roomID: Long) {
        // The "from" extra is always "from_default" for calls through this service.
        ARouter.getInstance().build("/user/homepage")
                .withLong("user_id", uid)
                .withLong("room_id", roomID)
                .withString("from", "from_default").navigation()
    }

    override fun setGameState(state: Boolean) {
        isGame = state
    }

    override fun isGame(): Boolean {
        return isGame
    }

    override fun getAtomUrl(): String {
        // Returns the atom parameters from the framework's AtomService as a URL string.
        return IKFramework.getInstance().getService(AtomService::class.java).atomParamsAsURL
    }

    override fun getVersionName(): String {
        return "3.0.84"
    }

    override fun toast(content: String) {
        ToastUtil.show(content)
    }

    /**
     * Same flow as gameSchema but built from arguments: each nullable argument adds its key only
     * when non-null, except g_type and g_name, which are always written and become the string
     * "null" when their argument is null.
     */
    override fun sendGame(context: Context, uid: Long?, sid: String?, type: String?, gameType: String?
                          , count: String?, roomID: Long?, roomType: String?, roomName: String?) {
        checkGame(context, object : SGGameServiceCallBack {
            override fun go() {
                if (context == null) return
                val map = HashMap<String, String>()
                if (uid != null) map.put("m_uuid", uid.toString())
                if (sid != null) map.put("m_sid", sid)
                if (type != null) map.put("type", type)
                if (count != null) map.put("m_roomUserCount", count)
                if (roomType != null) map.put("m_roomType", roomType)
                if (roomID != null) map.put("m_roomId", roomID.toString())
                val channelCode = IKFramework.getInstance().getService(ChannelConfigService::class.java).channelCode
                map["m_channel"] = channelCode
                map["g_type"] = gameType.toString()
                map["g_name"] = roomName.toString()

                map["env"] = EnvConfig.env.toString()
                // The in-game check runs after the permission gate and after the map is built, so
                // a blocked entry still goes through the dialog or permission prompt first.
                if (isGame()) {
                    ToastUtil.show("已经在游戏中，不能再次进入")
                } else {
                    // Any type other than "3", including null, starts directly; for "3" a null
                    // roomID makes the call do nothing.
                    if (type!=SCHEMA_THREE) {
                        SgWolf.startWolfGame(context, map)
                    }else{
                        // 搜索房间：先确认房间存在再进入
                        roomID?.let {
                            gameApi.searchRoom(it).subscribeOn(schedulerProvider.ioScheduler)
                                    .observeOn(schedulerProvider.mainThreadScheduler).subscribe(object : SingleObserver<GSBaseResponse<SearchRoom>> {
                                        override fun onSuccess(t: GSBaseResponse<SearchRoom>) {
                                            if (t.isSuccess()&&t.data!=null){
                                                if (t.data?.exist==true) {
                                                    // Server values overwrite the caller's room id, type
                                                    // and mode as in gameSchema, but gType is not
                                                    // updated on this path.
                                                    map["m_roomId"] = t.data?.room_id.toString()
                                                    map["g_type"] = t.data?.game_type.toString()
                                                    map["m_roomType"] = t.data?.game_mode.toString()
                                                    SgWolf.startWolfGame(context, map)
                                                }else{
                                                    ToastUtil.show("该房间不存在")
                                                }
                                            }else{
                                                ToastUtil.show(t.error_msg)
                                            }
                                        }

                                        override fun onSubscribe(d: Disposable) {

                                        }

                                        override fun onError(e: Throwable) {
                                            ToastUtil.show("网络开小差~")
                                        }
                                    })
                        }
                    }
                }
            }
        })
    }

    override fun create2TypeRoom(context: Context, roomID: Long, uid: Long, sid: String, name: String, gameType: Int, gameMode: Int, count: Int) {
        // Converts the numeric arguments to strings and uses SCHEMA_ONE, so this always takes the
        // direct-start path with the given room id.
        sendGame(context, uid, sid, SCHEMA_ONE, gameType.toString(), count.toString(), roomID, gameMode.toString(), name)
    }

    override fun search(context: Context, uid: Long, sid: String, roomID: Long, gameType: String, gameModel: String) {
        // Passes no count, so m_roomUserCount is absent, and SCHEMA_THREE forces the server lookup
        // of roomID before anything starts.
        sendGame(context, uid, sid, SCHEMA_THREE, gameType, null, roomID, gameModel)
    }

    override fun join9Room(context: Context, uid: Long, sid: String) {
        // Each fixed helper passes a null room id, so m_roomId is absent; here the map gets
        // type=2, g_type=1, m_roomUserCount=9 and m_roomType=8, since GAME_ID_8 goes into the
        // room-type position.
        sendGame(context, uid, sid, SCHEMA_TWO, "1", "9", null, GAME_ID_8)

    }

    override fun join5TanAnMaster(context: Context, uid: Long, sid: String) {
        // Uses type 2 like the other join helpers; the count "5" and mode GAME_MODE_TWO go into
        // m_roomUserCount and m_roomType.
        sendGame(context, uid, sid, SCHEMA_TWO, 3.toString(), "5", null, GAME_MODE_TWO)
    }

    override fun join6Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, "1", "6", null, GAME_ID_18)
    }

    override fun join7Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, "1", "7", null, GAME_ID_17)
    }

    override fun join12Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, "1", "12", null, GAME_ID_4)

    }

    override fun join2Type4Room(context: Context, uid: Long, sid: String) {
        // The join helpers with g_type "2" differ only in count and the room-type value, here "4"
        // and GAME_MODE_ONE.
        sendGame(context, uid, sid, SCHEMA_TWO, "2", "4", null, GAME_MODE_ONE)

    }

    override fun join2Type6Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, "2", "6", null, GAME_MODE_TWO)

    }

    override fun join2Type8Room(context: Context, uid: Long, sid: String) {
        // Passes the literal "3" as the room type where the sibling helpers use named constants.
        sendGame(context, uid, sid, SCHEMA_TWO, "2", "8", null, "3")

    }

    override fun create2Type4Room(context: Context, uid: Long, sid: String) {
        // The create helpers mirror the join helpers with the same arguments except that type is
        // SCHEMA_ONE.
        sendGame(context, uid, sid, SCHEMA_ONE, "2", "4", null, GAME_MODE_ONE)

    }

    override fun create2Type6Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "2", "6", null, GAME_MODE_TWO)

    }


    override fun create2Type8Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "2", "8", null, "3")
    }

    override fun create6Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "1", "6", null, GAME_ID_18)
    }

    override fun create12Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "1", "12", null, GAME_ID_4)
    }

    override fun create9Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "1", "9", null, GAME_ID_8)

    }

    override fun create7Room(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, "1", "7", null, GAME_ID_17)
    }

    override fun joinTeamRoomWolf(context: Context, uid: Long, sid: String) {
        // Despite its name, this helper sends SCHEMA_ONE like the create helpers, with g_type
        // "1001" and count "10".
        sendGame(context, uid, sid, SCHEMA_ONE, 1001.toString(), "10", null, GAME_MODE_TWO)
    }

    override fun createAmongUsRoom(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_ONE, 4.toString(), "10", null, GAME_MODE_TWO)

    }

    override fun joinAmongUsRoom(context: Context, uid: Long, sid: String) {
        // Same g_type and count as createAmongUsRoom, but with SCHEMA_TWO and GAME_MODE_ONE.
        sendGame(context, uid, sid, SCHEMA_TWO, 4.toString(), "10", null, GAME_MODE_ONE)

    }

    override fun joinSoloRoomWolf(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, 1001.toString(), "10", null, GAME_MODE_ONE)

    }

    override fun join6TanAnMaster(context: Context, uid: Long, sid: String) {
        sendGame(context, uid, sid, SCHEMA_TWO, 3.toString(), "5", null, GAME_MODE_ONE)

    }

    override fun bugReportError(error: Throwable) {
        // Both bugReportError overloads log under the fixed tag "APP_DEFAULT"; the umError
        // overloads below choose the caught-error reporters when no tag is given and the custom
        // loggers when one is.
        UmengAnalytics.logCustomThrowable(error, "APP_DEFAULT")
    }

    override fun bugReportError(error: String) {
        UmengAnalytics.logCustomError(error, "APP_DEFAULT")
    }

    override fun umError(error: String) {
        UmengAnalytics.reportCaughtError(error)
    }

    override fun umError(error: String, tag: String) {
        UmengAnalytics.logCustomError(error, tag)
    }

    override fun umError(error: Throwable) {
        UmengAnalytics.reportCaughtThrowable(error)
    }

    override fun umError(error: Throwable, tag: String) {
        UmengAnalytics.logCustomThrowable(error, tag)
    }

    /**
     * Must run before checkGame for the real-name dialog to follow the server setting; until the
     * request succeeds the switch keeps whatever value it already had.
     */
    override fun init(context: Context?) {
        // 拉取实名认证开关
        repository.getRealNameSwitch(GSCommonAction.RealNameSwitchAction)
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .subscribe(object : SingleObserver<Int> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onSuccess(t: Int) {
                        // Written on the main thread and read by checkGame; only the value 1 turns
                        // on the dialog.
                        SGGameService.realNameSwitch = t
                    }

                    // A failed fetch is ignored, leaving the switch unchanged.
                    override fun onError(e: Throwable) {

                    }
                })
    }

    override fun share(activity: Activity, shareType: Int, target: Int, params: String) {
        // Asks the repository for the share content for this type, target and params, then passes
        // it with the same target to GSShareUtils on the main thread.
        repository.share(GSCommonAction.ShareAction(shareType, target, params))
                .subscribeOn(schedulerProvider.ioScheduler)
                .observeOn(schedulerProvider.mainThreadScheduler)
                .subscribe(object : SingleObserver<GSShareInfo> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onSuccess(shareInfo: GSShareInfo) {
                        GSShareUtils.share(activity, target, shareInfo.url, shareInfo.title, shareInfo.desc,
                                shareInfo.openId, shareInfo.thumbnail, shareInfo.thumbnailData!!)
                    }
                    override fun onError(e: Throwable) {
                        // The toast shows the exception message, so what the user sees depends on
                        // the repository's error.
                        ToastUtil.show(e.message)
                    }
                })
    }

    override fun gameType(): Int {
       // Returns the type recorded by gameSchema only; entries started through sendGame and its
       // helpers leave it unchanged.
       return gType
    }
}
