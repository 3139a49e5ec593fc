/*
 * Serves the game screens from on-device data: the signed-in user from GSUserManager, its live
 * financial and user-center values, and two SharedPreferences stores, one holding a JSON layout
 * and one holding per-user dialog flags. Each implemented method wraps its work in
 * Single.just(action).map, so the reads and writes happen on each subscription and any exception
 * inside becomes the Single's error. initGame and updateUserInfo read the same user sources but
 * shape the charm level differently. The three match-group dialog methods share per-user keys that
 * start with the uid, so a setter and a getter only agree while getUid returns the same value.
 */
package com.melvabex.gs.repository.data.game.source.local

import android.content.SharedPreferences

import com.google.gson.Gson
import com.melvabex.gs.repository.data.common.SGGameEnterConfig
import com.melvabex.gs.repository.data.game.GSCheckGame
import com.melvabex.gs.repository.data.game.GSCreateGameRoom
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSGameCheckEnter
import com.melvabex.gs.repository.data.game.GSGameEnter
import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.Task
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.data.game.GSTasks
import com.melvabex.gs.repository.data.game.source.GameApi
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.ReciveRewards
import com.melvabex.gs.repository.source.api.RepGameHomePageList
import com.melvabex.gscommoncomponent.user.GSUserManager
import com.melvabex.gscommoncomponent.user.entity.GSBusinessInfo
import com.melvabex.gscommoncomponent.user.entity.GSProfile
import com.melvabex.gscommoncomponent.user.entity.GSUserCenterInfo
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

import java.util.Calendar

/**
 * Implements GameApi. sharedPreferences holds per-user dialog state. versionSharedPreferences is
 * read here only for the cached hall layout JSON.
 */
class GSGameLocalDataSource (private val userSDK: GSUserManager,private val sharedPreferences: SharedPreferences,
                             private val versionSharedPreferences: SharedPreferences ,private val gson: Gson):GameApi{
    /**
     * Preference key names; of these, only NO_MORE_TIPS_KEY is read in this class, where it is
     * appended to the uid.
     */
    companion object{
        const val ENTER_KEY_9 = "key_enter_9"
        const val ENTER_KEY_12 = "key_enter_12"
        const val ENTER_TOP_KEY_1 = "key_enter_top_1"
        const val ENTER_TOP_KEY_2 = "key_enter_top_2"
        const val DAY_GAME_PREF_KEY = "key_day_game_pref"
        const val NO_MORE_TIPS_KEY = "key_game_match_no_more_tips"//不再提示
    }

    /**
     * Builds the home list fresh on every subscribe. The header item always comes first, even with
     * no user (uid 0), then the king-kong row, followed by the entries from the cached layout config.
     */
    override fun initGame(action: GSGameAction.InitSGHomeAction): Single<ArrayList<GSGame>> {
        return  Single.just(action).map {
            val data = ArrayList<GSGame>()
            val userEntity = userSDK.getUserModel()
            // A missing user model gives uid 0L rather than an error, so the header item is still
            // built.
            var userId = userEntity?.uid?:0L
            val sid = userEntity?.sid

            var hallProfile = userEntity?.profile as GSProfile?
            val nick = hallProfile?.nick
            val headIcon = hallProfile?.portrait

            // The as-casts on the live-data values throw ClassCastException if a value has another
            // type, which the Single reports as an error; a null value gives 0.0f gold.
            val gold = (userSDK.financialLiveData?.value as GSBusinessInfo.FinancialEntity?)?.gold ?: 0.0f

            // A user level is built only when the center info carries one; missing subfields
            // become "", 0 or 0.
            val userLevel = (userSDK.userCenterLiveData?.value as GSUserCenterInfo?)?.userLevel?.let {
                GSUser.UserLevel(it.url?:"", it.level?:0, it.exp?:0, it.hint?:"")
            }
            val charmLevel = (userSDK.userCenterLiveData?.value as GSUserCenterInfo?)?.charmLevel?.let {
                GSUser.CharmLevel(it.url?:"", it.level?:0, it.exp?:0)
            }
            // Unlike updateUserInfo, this keeps a charm level even when its level is 0 or null, as
            // long as the charm object exists.
            data.add(GSGame.GameItem(userId, headIcon, nick, gold,0, charmLevel, userLevel, null, false))
            // mapIndexed numbers the four fixed labels with ids 1 to 4, passed in the position
            // where the header item passes the uid, and sets the final flag to true.
            data.add(GSGame.KingKong(listOf("排行榜", "家族", "商城", "客服").mapIndexed { i, name ->
                GSGame.GameItem(i + 1L, null, name, 0f, 0, null, null, null, true) }))
            // No cached layout means the list stops after the header and king-kong items.
            // Malformed JSON makes Gson throw, which fails the whole Single.
            val configData = versionSharedPreferences.getString("/hall/games/layout",null)
            configData?.let{
                val config = gson.fromJson<SGGameEnterConfig>(it, SGGameEnterConfig::class.java)
                config?.let {
                    val gameList = ArrayList<GSGame>()
                    // Entries keep the order of show_list. Each show_type needs enough show_data
                    // items, or that entry is silently dropped. For example, type 3 with a single
                    // item is skipped, and type 5 with three items is skipped. Unknown types fall
                    // into else and add nothing.
                    for (showItem in config.show_list) {
                        when (showItem.show_type) {
                            1 -> {
                                if (showItem.show_data.isNotEmpty()) {
                                    gameList.add(GSGame.FocusBannerEntry(true, showItem.show_data[0]))
                                }
                            }
                            2 -> {
                                if (showItem.show_data.isNotEmpty()) {
                                    gameList.add(GSGame.BannerEntry(true, showItem.show_data[0]))
                                }
                            }
                            3 -> {
                                if (showItem.show_data.size >= 2) {
                                    gameList.add(GSGame.DoubleEntry(true, showItem.show_data[0], showItem.show_data[1]))
                                }
                            }
                            4 -> {
                                if (showItem.show_data.size >= 2) {
                                    gameList.add(GSGame.PairEntry(true, showItem.show_data[0], showItem.show_data[1]))
                                }
                            }
                            5 -> {
                                // Only the first four items are used; extra show_data items beyond
                                // the count a type needs are ignored for every type.
                                if (showItem.show_data.size >= 4) {
                                    gameList.add(GSGame.QuadEntry(true, showItem.show_data[0], showItem.show_data[1],
                                        showItem.show_data[2], showItem.show_data[3]))
                                }
                            }
                            6 -> {
                                if (showItem.show_data.isNotEmpty()) {
                                    gameList.add(GSGame.SingleEntry(showItem.show_data[0]))
                                }
                            }
                            else -> {
                            }
                        }
                    }
                    if (gameList.size > 0) {
                        data.addAll(gameList)
                    }
                }
            }
            return@map data
        }
    }
    override fun updateUserInfo(action: GSGameAction.UpdateUserAction): Single<GSGame.HeaderUser> {
        // Builds the header on its own, so the header can be refreshed without rebuilding the
        // whole list.
        return  Single.just(action).map {
            val userEntity = userSDK.getUserModel()
            var userId = userEntity?.uid?:0L
            var userHead: String? = null
            var userNick: String? = null
            var gold = 0.0f
            var charmGrade: GSUser.CharmLevel? = null
            var hallProfile = userEntity?.profile as GSProfile?
            userNick = hallProfile?.nick
            userHead = hallProfile?.portrait
            gold = (userSDK.financialLiveData?.value as GSBusinessInfo.FinancialEntity?)?.gold ?: 0.0f
            val centerInfo =  userSDK.userCenterLiveData?.value as GSUserCenterInfo?
            val userGrade = centerInfo?.userLevel?.let {
                GSUser.UserLevel(it.url?:"", it.level?:0, it.exp?:0, it.hint?:"")
            }
            // The defaults stay in place for any charm subfield that is null, so a charm object
            // with a url but no level leaves level at 0.
            var url = ""
            var level = 0
            var exp = 0L
            centerInfo?.charmLevel?.let {
                charmLevel ->
                charmLevel.url?.let {
                    url = it
                }
                charmLevel.level?.let {
                    level = it
                }
                charmLevel.exp?.let {
                    exp = it
                }
            }

            // A charm grade exists only for a positive level. For example, a level of null or 0
            // gives a null charmGrade even when url and exp are present.
            if (level > 0) {
                charmGrade = GSUser.CharmLevel(url, level, exp)
            }
            return@map GSGame.HeaderUser(
                userId, userHead, userNick, gold, charmGrade, userGrade
            )
        }
    }
    override fun loadGame(action: GSGameAction.LoadGameHomeDataAction): Single<ArrayList<GSGame>> {
        TODO("Not yet implemented")
    }
    override fun checkEnter(action: GSGameAction.CheckUserEnterGameAction): Single<GSGameEnter> {
        TODO("Not yet implemented")
    }

    override fun registerEnter(action: GSGameAction.GetCheckEnterGameAction): BehaviorSubject<GSGameCheckEnter> {
        TODO("Not yet implemented")
    }

    override fun checkGameState(action: GSGameAction.CheckGameStateAction): Single<GSCheckGame> {
        TODO("Not yet implemented")
    }

    override fun taskList(action: GSGameAction.TaskListAction): Single<GSTasks> {
        TODO("not implemented")
    }

    override fun taskReward(action: GSGameAction.TaskRewardAction): Single<ReciveRewards> {
        TODO("not implemented")
    }

    override fun schemeIntent(action: GSGameAction.TaskSchemeAction): Single<GSTaskExe> {
        return Single.just(action).map {
            // Substring matches are checked top to bottom and the first hit wins. For example, a
            // scheme containing "/family/donate_gold" maps to DONATE_GLOD, and a scheme matching
            // none of the paths still returns its scheme, paired with Task.NONE.
            when {
                action.scheme.contains("/main/friends")-> GSTaskExe(Task.SCROLL,action.scheme)
                action.scheme.contains("/tab/coversation")-> GSTaskExe(Task.SETCURRENTITEM,action.scheme)
                action.scheme.contains("/family/donate_gold") -> GSTaskExe(Task.DONATE_GLOD, action.scheme)
                action.scheme.contains("/family/refuel_bag") -> GSTaskExe(Task.REFUEL_BAG, action.scheme)
                else -> GSTaskExe(Task.NONE,action.scheme)
            }
        }
    }

    override fun createGame(action: GSGameAction.CreateGameRoomAction): Single<GSCreateGameRoom> {
        TODO("Not yet implemented")
    }

    override fun gameHomePage(action: GSGameAction.GameHomePageAction): Single<GSGameHomePage> {
        TODO("not implemented")
    }

    override fun gameHomePageList(action: GSGameAction.GameHomePageListAction):
            Single<RepGameHomePageList> {
        TODO("not implemented")
    }

    override fun setGameMatchGroupDialogData(action: GSGameAction.GameEveryDayDataAction): Single<Boolean> {
        return Single.just(action).map {
            val uid = userSDK.getUid()
            val calendar = Calendar.getInstance()
            // DAY_OF_YEAR is a number from 1 to 366 and carries no year.
            val day = calendar.get(Calendar.DAY_OF_YEAR)
            val editor = sharedPreferences.edit()
            // apply() writes asynchronously, yet the in-memory preferences already hold the value,
            // so a following getGameMatchGroupDialogData in the same process sees it.
            editor.putInt(uid.toString() + "game_match_group_day", day).apply()
            return@map true
        }
    }

    override fun getGameMatchGroupDialogData(action: GSGameAction.GetGameEveryDayDataAction): Single<Boolean> {
        return Single.just(action).map {
            val uid = userSDK.getUid()
            val day = sharedPreferences.getInt(uid.toString() + "game_match_group_day", -1)
            // -1 is the getInt default, meaning nothing was ever stored for this uid. Example:
            // stored 120 and today is 121 gives true; stored 121 on day 121 gives false.
            val nonTipsToday = day == -1 || day != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
            val noMoreTipsKey = uid.toString() + NO_MORE_TIPS_KEY
            val noMoreTips = sharedPreferences.getBoolean(noMoreTipsKey, false)
            // The dialog should show only if it has not been marked for today and the user never
            // chose the no-more-tips option. Once that flag is true, this always returns false for
            // that uid.
            return@map nonTipsToday && !noMoreTips
        }
    }

    override fun setGameMatchGroupDialogDataNoMoreTips(action: GSGameAction.SetGameEveryDayDataNoMoreTipsAction): Single<Boolean> {
        return Single.just(action).map {
            val uid = userSDK.getUid()
            val editor = sharedPreferences.edit()
            val noMoreTipsKey = uid.toString() + NO_MORE_TIPS_KEY
            // The flag is written only as true; nothing in this class clears it.
            editor.putBoolean(noMoreTipsKey, true).apply()
            return@map true
        }
    }

    override fun searchRoom(action: GSGameAction.SearchGameRoomAction): Single<GSSearchRoom> {
        TODO("Not yet implemented")
    }

}
