/*
 * Models the user-related items that a multi-type recycler adapter displays, since every subtype
 * implements BaseRecyclerModel and can share one list. Info combines profile fields with optional
 * nested Record, Game, Family, CharmLevel and UserLevel values, and HomePageInfo wraps an Info.
 * PageRecord holds a page of game records, and SingleRecord holds one game's RecordUser
 * participants. Empty and More carry no profile data.
 */
package com.melvabex.gs.repository.data.user

import com.melvabex.gsbasecomponent.multyAdapter.model.BaseRecyclerModel
import java.io.Serializable

/**
 * Being sealed, every subtype is declared inside this class, so a when over GSUser can be
 * exhaustive without an else branch.
 */
sealed class GSUser : BaseRecyclerModel {

    /**
     *  玩家个人信息
     */
    data class Info(
        val id: Long,
        val sid: String,
        val name: String,
        val birthday: String,
        val phone: String,
        val isBindPhone: Boolean,
        val url: String,
        val auditUrl: Boolean,
        val bigUrl: String,
        val money: Float,
        val gender: Int,
        val count: Int,
        val headerUrl: List<String>?,
        val signature: String,
        val records: ArrayList<Record>?,
        val game: Game?,
        val family: Family?,
        val matchGroup: Int?,
        val charmLevel: CharmLevel?,
        val userLevel: UserLevel?
    ) : GSUser()

    /**
     *  用户游戏数据列表
     */
    data class Record(
        val game_name: String,
        val game_url: String,
        val total_num: Int,
        val win_num: Int,
        val win_percent: String
    ) : GSUser(), Serializable

    /**
     * singleRecords is typed as the base GSUser, not SingleRecord, so any subtype, such as Empty
     * or More, can sit in that list.
     */
    data class PageRecord(
        val userHeader: String,
        val userName: String,
        val userGameCount: Int,
        val records: List<Record>,
        val singleRecords: ArrayList<GSUser>,
        val index: String,
        val isNext: Boolean
    ) : GSUser()


    /**
     * The participants of one game are held in userList, and each RecordUser carries its own isMe
     * flag.
     */
    data class SingleRecord(
        val gameSwitch: Int,
        val gameIcon: String,
        val gameSubTitle: String,
        val gameTime: String,
        val userList: List<RecordUser>
    ) : GSUser()

    data class RecordUser(
        val uid: Long,
        val name: String,
        val header: String,
        val gameIdentity: Int,
        val gameIdentityName: String,
        val isMe: Boolean
    ) : GSUser()

    /**
     * 空Model
     */
    object Empty : GSUser()


    /**
     * 更多
     */
    data class More(var type: Int) : GSUser()


    /**
     * 游戏信息
     */
    data class Game(
        val roomID: Long,
        val url: String,
        val state: Int,
        val title: String
    ) : GSUser()


    /**
     * 公会
     */
    data class Family(
        val fid: Long,
        val name: String,
        val url: String,
        val admin: String,
        val level: Int,
        val identity: Int,
        val exist: Boolean
    ) : GSUser()


    /**
     * 魅力等级
     */
    data class CharmLevel(
        val charmLevelUrl: String,
        val charmLevel: Int,
        val charmValue: Long
    ) : GSUser()


    /**
     * 用户等级
     */
    data class UserLevel(
        val userLevelUrl: String,
        val userLevel: Int,
        val userValue: Long,
        val tip: String
    ) : GSUser()

    /**
     * All four properties are val, so a change such as toggling isBlack needs copy() rather than
     * mutation.
     */
    data class HomePageInfo(
        val userInfo: Info,
        val isBuddy: Boolean,
        val isBlack: Boolean,
        val isMe: Boolean
    ) : GSUser()
}
