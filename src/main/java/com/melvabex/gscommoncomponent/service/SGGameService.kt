/*
 * Game service contract in which callers gate entry with checkGame, whose callback fires once the
 * checks pass. The other members start, create, join or search rooms, report errors, share and
 * track clicks. The default bodies use only other members: checkBeforeCreate and reconnectGame
 * wrap checkGame, onShareError goes to umError, and report sends a game_click event. The companion
 * holds static game values that every implementation shares.
 */
package com.melvabex.gscommoncomponent.service

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.facade.template.IProvider
import com.melvabex.gscommoncomponent.track.TrackerManager
import com.melvabex.gscommoncomponent.track.code.TrackGameClick

/**
 * ARouter provider (path "/service/game") that starts and joins games; the app's part is
 * SGGameServiceImpl.
 */
interface SGGameService : IProvider {

    /**
     * Companion fields are static, so there is one value for all callers and implementations, not
     * one per instance.
     */
    companion object {
        /**
         * 游戏值，由 getGameValue / setGameValue 读写
         */
        var gameValue: Int? = null

        /**
         * 实名认证开关，1 时进游戏前要先实名（绑定手机）
         */
        var realNameSwitch: Int = 0

        /**
         * Setter form of realNameSwitch; for example, passing 1 turns on the real-name requirement
         * that the field's note describes.
         */
        fun updateRealNameSwitch(value: Int) {
            realNameSwitch = value
        }
    }

    /**
     * The one gate the default methods below build on; they turn its callBack's go into the
     * caller's VoidCallback.
     */
    fun checkGame(context: Context, callBack: SGGameServiceCallBack)

    /**
     * The same checks for the screens that hold a [VoidCallback]: the create pages before a room
     * is created, and the hall before it re-enters the game the user is still in.
     */
    fun checkBeforeCreate(context: Context, callback: VoidCallback) = checkGame(context, object : SGGameServiceCallBack {
        // Adapts the two callback types: go forwards to onCallback, which takes no arguments.
        override fun go() = callback.onCallback()
    })

    /**
     * Reconnecting runs the same checks as creating a room, then calls back.
     */
    fun reconnectGame(context: Context, callback: VoidCallback) = checkBeforeCreate(context, callback)

    /**
     * 打开游戏scheme（sg://…/wolf/game?…）
     */
    fun gameSchema(context: Context, schema: Uri)
    fun jumpToRechargePage()
    fun openUserHomePage(uid: Long, roomID: Long)
    fun setGameState(state: Boolean)
    fun isGame(): Boolean
    fun getAtomUrl(): String
    fun getVersionName(): String
    fun toast(content: String)
    /**
     * Only roomName has a default (null); every other argument must be passed, though any of them
     * may be null.
     */
    fun sendGame(context: Context, uid: Long?, sid: String?, type: String?, gameType: String?,
                 count: String?, roomID: Long?, roomType: String?, roomName: String? = null)
    fun create2TypeRoom(context: Context, roomID: Long, uid: Long, sid: String, name: String, gameType: Int, gameMode: Int, count: Int)
    fun search(context: Context, uid: Long, sid: String, roomID: Long, gameType: String, gameModel: String)
    fun join9Room(context: Context, uid: Long, sid: String)
    fun join5TanAnMaster(context: Context, uid: Long, sid: String)
    fun join6Room(context: Context, uid: Long, sid: String)
    fun join7Room(context: Context, uid: Long, sid: String)
    fun join12Room(context: Context, uid: Long, sid: String)
    fun join2Type4Room(context: Context, uid: Long, sid: String)
    fun join2Type6Room(context: Context, uid: Long, sid: String)
    fun join2Type8Room(context: Context, uid: Long, sid: String)
    fun create2Type4Room(context: Context, uid: Long, sid: String)
    fun create2Type6Room(context: Context, uid: Long, sid: String)
    fun create2Type8Room(context: Context, uid: Long, sid: String)
    fun create6Room(context: Context, uid: Long, sid: String)
    fun create12Room(context: Context, uid: Long, sid: String)
    fun create9Room(context: Context, uid: Long, sid: String)
    fun create7Room(context: Context, uid: Long, sid: String)
    fun joinTeamRoomWolf(context: Context, uid: Long, sid: String)
    fun createAmongUsRoom(context: Context, uid: Long, sid: String)
    fun joinAmongUsRoom(context: Context, uid: Long, sid: String)
    fun joinSoloRoomWolf(context: Context, uid: Long, sid: String)
    fun join6TanAnMaster(context: Context, uid: Long, sid: String)
    /**
     * The bugReportError and umError overloads take either a Throwable or a message text, and the
     * umError ones can also take a tag.
     */
    fun bugReportError(error: Throwable)
    fun bugReportError(error: String)
    fun umError(error: String)
    fun umError(error: String, tag: String)
    fun umError(error: Throwable)
    fun umError(error: Throwable, tag: String)

    /** A failed share (the share SDK's error text) is logged like the other errors. */
    fun onShareError(error: String) = umError(error)
    fun share(activity: Activity, shareType: Int, target: Int, params: String)
    fun gameType(): Int

    /** 上报点中了大厅的哪个游戏（game_click） */
    fun report(gameId: Int) = TrackerManager.sendData(TrackGameClick().apply { game_type = gameId.toString() })
}
