/*
 * Turns the hall's backend responses into the hall's models. Each remote call goes through
 * GSResponseMapper.dataMapper() and then one map that replaces null strings with "" and leaves
 * missing nested blocks null. Results that carry the signed-in identity read uid and sid from the
 * user manager inside that map, so they hold the identity current when the response arrives, not
 * when the request was sent. The methods that belong to the local source only throw, so every
 * action they take must be routed to the local source before reaching this class.
 */
package com.melvabex.gs.repository.data.game.source.remote

import android.content.SharedPreferences
import com.google.gson.Gson
import com.melvabex.gs.repository.data.game.GSCheckGame
import com.melvabex.gs.repository.data.game.GSCreateGameRoom
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSGameCheckEnter
import com.melvabex.gs.repository.data.game.GSGameEnter
import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.data.game.GSGameRecord
import com.melvabex.gs.repository.data.game.GSGameStatus
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.GSTask
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.data.game.GSTasks
import com.melvabex.gs.repository.data.game.source.GameApi
import com.melvabex.gs.repository.data.user.GSUser
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.GSHallApi
import com.melvabex.gs.repository.source.api.GamePlaying
import com.melvabex.gs.repository.source.api.ReciveRewards
import com.melvabex.gs.repository.source.api.RepGameHomePageList
import com.melvabex.gs.repository.source.api.ReqCreateGame
import com.melvabex.gs.repository.source.api.RequestRewards
import com.melvabex.gs.repository.source.api.utils.GSResponseMapper
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import com.melvabex.gscommoncomponent.user.GSUserManager
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The game hall's requests to the backend (GSHallApi). The hall's layout, header and dialog
 * state are local (GSGameLocalDataSource).
 */
class GSGameRemoteDataSource(
        private val api: GSHallApi,
        familyApplyCountSocket: FamilyApplyCountSocket,
        private val userSdk: GSUserManager,
        resPreferences: SharedPreferences,
        gson: Gson,
        enterPreferences: SharedPreferences
) : GameApi {

    /** One page of recommended players. */
    override fun loadGame(action: GSGameAction.LoadGameHomeDataAction): Single<ArrayList<GSGame>> {
        // start and count pass straight from the action to the request; a null users list gives an
        // empty ArrayList rather than an error.
        return api.getRecommendV2(action.start, action.count).map(GSResponseMapper.dataMapper()).map {
            // mapTo fills an ArrayList<GSGame> so the Single already has the hall list's type;
            // only the first six Player fields are set, and tag, charmLevel, distance and status
            // keep their defaults.
            it.users.orEmpty().mapTo(ArrayList<GSGame>()) { user ->
                GSGame.Player(user.uid, user.nick ?: "", user.portrait ?: "", user.gender, user.room_id, user.game_name ?: "")
            }
        }
    }

    /**
     * One aggregation call supplies balance, state, both levels, the daily task and the banners.
     * The fifth argument is always a fresh empty list, and each missing block stays null, so a
     * response without task gives GSGameEnter a null UserTask.
     */
    override fun checkEnter(action: GSGameAction.CheckUserEnterGameAction): Single<GSGameEnter> {
        return api.getHallAggregation().map(GSResponseMapper.dataMapper()).map {
            // A level with url null becomes a CharmLevel or UserLevel with url ""; a task with
            // jump_url null becomes a UserTask whose jumpUrl is "", and every banner item with
            // null img or url gets "" for that field.
            GSGameEnter(
                    userSdk.uid,
                    userSdk.sid,
                    it.balance,
                    it.state,
                    arrayListOf(),
                    it.charm_level?.let { level -> GSUser.CharmLevel(level.url ?: "", level.level, level.exp) },
                    it.user_level?.let { level -> GSUser.UserLevel(level.url ?: "", level.level, level.exp, level.hint ?: "") },
                    it.task?.let { task -> GSGame.UserTask(task.title ?: "", task.status, task.level, task.task_type, task.task_id,
                            task.reward_id, task.jump_url ?: "") },
                    it.banners?.let { banners -> GSGame.GameBanner(banners.map { b -> GSGame.GameBanner.BannerItem(b.img ?: "", b.url ?: "") }) }
            )
        }
    }

    /**
     * roomId is sent as given; exist, game_type and game_mode come through unchanged, and a null
     * tip becomes "".
     */
    override fun searchRoom(action: GSGameAction.SearchGameRoomAction): Single<GSSearchRoom> {
        return api.searchRoom(action.roomId).map(GSResponseMapper.dataMapper()).map {
            GSSearchRoom(userSdk.uid, userSdk.sid, it.room_id, it.exist, it.game_type, it.game_mode, it.tip ?: "")
        }
    }

    /** Whether the user is in a game now, and which. */
    override fun checkGameState(action: GSGameAction.CheckGameStateAction): Single<GSCheckGame> {
        // A null playing block is the "not in a game" case: room 0, scheme "", flag false, type 0
        // and mode 0.
        return api.getUserGameStatus().map(GSResponseMapper.dataMapper()).map {
            val playing: GamePlaying? = it.playing
            // The boolean comes from whether playing exists, not from room_id, so playing with a
            // null room_id still gives room 0 with the flag true.
            GSCheckGame(playing?.room_id ?: 0L, playing?.scheme ?: "", playing != null, playing?.game_type ?: 0, playing?.game_mode ?: 0)
        }
    }

    /**
     * The activity is chosen by action.activityId; a null quest_groups gives a GSTasks with an
     * empty list, and null name, desc or skip become "".
     */
    override fun taskList(action: GSGameAction.TaskListAction): Single<GSTasks> {
        return api.getQuestInfo(action.activityId).map(GSResponseMapper.dataMapper()).map {
            GSTasks(it.title, it.quest_groups.orEmpty().mapTo(ArrayList()) { group ->
                GSTask(group.group_id, group.name ?: "", group.desc ?: "", group.reward_coin, group.skip ?: "", group.status)
            })
        }
    }

    /**
     * The request body pairs activityId with groupId, and the unwrapped ReciveRewards goes to the
     * caller without reshaping.
     */
    override fun taskReward(action: GSGameAction.TaskRewardAction): Single<ReciveRewards> {
        return api.gainQuestReward(RequestRewards(action.activityId, action.groupId)).map(GSResponseMapper.dataMapper())
    }

    /**
     * All four room settings come from the action; password is passed through as given.
     */
    override fun createGame(action: GSGameAction.CreateGameRoomAction): Single<GSCreateGameRoom> {
        return api.createRoom(ReqCreateGame(action.gameType, action.roomName, action.gameModel, action.password))
                .map(GSResponseMapper.dataMapper())
                .map { GSCreateGameRoom(it.room_id, userSdk.uid, userSdk.sid, it.room_name ?: action.roomName, it.game_type, it.game_mode) }
    }

    /**
     * record and status are mapped independently, so either can be null in GSGameHomePage while
     * the other is filled; a null win_percent becomes "".
     */
    override fun gameHomePage(action: GSGameAction.GameHomePageAction): Single<GSGameHomePage> {
        return api.getGamePage(action.gameId).map(GSResponseMapper.dataMapper()).map {
            GSGameHomePage(
                    it.record?.let { r -> GSGameRecord(r.win_num, r.total_num, r.win_percent ?: "", r.visibility) },
                    it.status?.let { s -> GSGameStatus(s.first, s.second, s.third, s.fourth, s.ban) }
            )
        }
    }

    /**
     * The family recommend list for gameId is returned as the API model itself, with no mapping
     * into hall types.
     */
    override fun gameHomePageList(action: GSGameAction.GameHomePageListAction): Single<RepGameHomePageList> {
        return api.getFamilyRecommend(action.gameId).map(GSResponseMapper.dataMapper())
    }

    /**
     * This and the six overrides below evaluate local(), which has no body but a throw, so the
     * call throws UnsupportedOperationException immediately on the caller's thread; no Single or
     * BehaviorSubject is ever created, and no subscriber's onError sees it.
     */
    override fun initGame(action: GSGameAction.InitSGHomeAction): Single<ArrayList<GSGame>> = local()

    override fun updateUserInfo(action: GSGameAction.UpdateUserAction): Single<GSGame.HeaderUser> = local()

    override fun registerEnter(action: GSGameAction.GetCheckEnterGameAction): BehaviorSubject<GSGameCheckEnter> = local()

    override fun schemeIntent(action: GSGameAction.TaskSchemeAction): Single<GSTaskExe> = local()

    override fun setGameMatchGroupDialogData(action: GSGameAction.GameEveryDayDataAction): Single<Boolean> = local()

    override fun getGameMatchGroupDialogData(action: GSGameAction.GetGameEveryDayDataAction): Single<Boolean> = local()

    override fun setGameMatchGroupDialogDataNoMoreTips(action: GSGameAction.SetGameEveryDayDataNoMoreTipsAction): Single<Boolean> = local()

    /** GSGameRepository asks the local source for these. */
    private fun <T> local(): T = throw UnsupportedOperationException("answered by the local source")
}
