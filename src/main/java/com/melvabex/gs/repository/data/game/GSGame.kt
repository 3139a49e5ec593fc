package com.melvabex.gs.repository.data.game

import com.melvabex.gs.repository.data.common.SGGameEnterConfig.ShowData
import com.melvabex.gs.repository.data.user.GSUser

/**
 * The items of the game hall's list.
 */
sealed class GSGame {

    /** The signed-in user's card at the top of the hall, with the task level and the daily task the hall state gives. */
    data class GameItem @JvmOverloads constructor(
            val id: Long,
            val icon: String?,
            val name: String?,
            val score: Float,
            val gameId: Int,
            val charmLevel: GSUser.CharmLevel?,
            val userLevel: GSUser.UserLevel?,
            val scheme: String?,
            val enabled: Boolean,
            val level: Int = 0,
            val task: UserTask? = null
    ) : GSGame()

    /** The king-kong row under the user card: rank, family, mall and customer service, in this order. */
    data class KingKong(val entries: List<GameItem>) : GSGame()

    /** The user's header fields as refreshed; money is the gold balance. */
    data class HeaderUser(
            val id: Long,
            val avatar: String?,
            val name: String?,
            var money: Float?,
            val charmLevel: GSUser.CharmLevel?,
            val userLevel: GSUser.UserLevel?
    ) : GSGame()

    /**
     * The daily task shown in the hall; status 1 is online (0 coming soon). Type 3 gains reward rewardId of
     * activity taskId in place, any other type follows jumpUrl.
     */
    data class UserTask(val title: String, val status: Int, val level: Int, val taskType: Int, val taskId: Int,
                        val rewardId: Long, val jumpUrl: String) : GSGame()

    data class GameBanner(val list: List<BannerItem>) : GSGame() {
        data class BannerItem(val img: String, val url: String)
    }

    /** A player recommended in the hall's list. */
    data class Player(
            val uid: Long,
            val nick: String,
            val portrait: String,
            val gender: Int,
            val roomId: Long,
            val gameName: String,
            val tag: String = "",
            val charmLevel: GSUser.CharmLevel? = null,
            val distance: String = "",
            val status: String = ""
    ) : GSGame()

    /** A section title; the hall's top one also carries the family apply count and whether coins show. */
    data class Header(val name: String) : GSGame() {
        var applyCount = 0
        var showCoin = false

        fun update(count: Int) {
            applyCount = count
        }

        fun update(show: Boolean) {
            showCoin = show
        }
    }

    object Footer : GSGame()

    /* The hall's entry rows, as the "/hall/games/layout" config lists them. */
    data class FocusBannerEntry(val show: Boolean, val data: ShowData) : GSGame()
    data class BannerEntry(val show: Boolean, val data: ShowData) : GSGame()
    data class DoubleEntry(val show: Boolean, val first: ShowData, val second: ShowData) : GSGame()
    data class PairEntry(val show: Boolean, val first: ShowData, val second: ShowData) : GSGame()
    data class QuadEntry(val show: Boolean, val first: ShowData, val second: ShowData, val third: ShowData,
                         val fourth: ShowData) : GSGame()
    data class SingleEntry(val data: ShowData) : GSGame()
}
