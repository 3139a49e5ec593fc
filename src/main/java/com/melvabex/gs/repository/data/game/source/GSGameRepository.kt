/*
 * Implements GameApi by forwarding each call to either a local or a remote GameApi, and adds side
 * effects to some results. checkEnter saves the remote balance in moneyTemp. updateUserInfo then
 * uses that saved balance whenever the local balance is below 1. Several calls also emit into
 * subjects, and callers subscribe to those subjects through the register methods. Until checkEnter
 * has succeeded once, the saved balance is still 0.
 */
package com.melvabex.gs.repository.data.game.source

import com.melvabex.gs.repository.data.game.GSCheckGame
import com.melvabex.gs.repository.data.game.GSCreateGamePush
import com.melvabex.gs.repository.data.game.GSCreateGameRoom
import com.melvabex.gs.repository.data.game.GSGame
import com.melvabex.gs.repository.data.game.GSGameCheckEnter
import com.melvabex.gs.repository.data.game.GSGameEnter
import com.melvabex.gs.repository.data.game.GSGameHomePage
import com.melvabex.gs.repository.data.game.GSSearchRoom
import com.melvabex.gs.repository.data.game.GSTaskExe
import com.melvabex.gs.repository.data.game.GSTasks
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.source.api.ReciveRewards
import com.melvabex.gs.repository.source.api.RepGameHomePageList
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * 对外的GameApi
 * @param local 本地数据源
 * @param remote 远程数据源
 */
open class GSGameRepository(private val local: GameApi, private val remote: GameApi) : GameApi {

    /**
     * 用户余额缓存
     */
    private var moneyTemp = 0f

    //游戏信息SubJect
    private var intentsSubject = BehaviorSubject.create<GSGameCheckEnter>()

    // 刷新SubJect
    private var refreshSubject = PublishSubject.create<Int>()

    // 任务执行push Subject
    private val taskSchemeSubject = PublishSubject.create<GSTaskExe>()

    // 创建房间push SubJect
    private val createGamePushSubject = PublishSubject.create<GSCreateGamePush>()

    /**
     * Home game list comes from local storage, while loadGame below fetches it from remote.
     */
    override fun initGame(action: GSGameAction.InitSGHomeAction): Single<ArrayList<GSGame>> {
        return local.initGame(action)
    }

    override fun updateUserInfo(action: GSGameAction.UpdateUserAction): Single<GSGame.HeaderUser> {
        // Each money value is converted to Float; a value below 1 is replaced by the saved
        // balance, so 0.5 with a saved 12.0 becomes 12.0. A null money stays null.
        return local.updateUserInfo(action).doOnSuccess {
            // 余额小于1时使用缓存的余额
            it.money?.let { money ->
                it.money = if (money.toFloat() < 1) moneyTemp else money.toFloat()
            }
        }
    }

    override fun loadGame(action: GSGameAction.LoadGameHomeDataAction): Single<ArrayList<GSGame>> {
        return remote.loadGame(action)
    }

    override fun checkEnter(action: GSGameAction.CheckUserEnterGameAction): Single<GSGameEnter> {
        // doOnSuccess runs these steps before the caller receives the result, so moneyTemp and the
        // subject are updated first.
        return remote.checkEnter(action).doOnSuccess {
            it.balance?.let { money ->
                moneyTemp = money.toFloat()
            }

            // Because this is a BehaviorSubject, anyone who subscribes later through registerEnter
            // still receives the most recent entry info.
            intentsSubject.onNext(
                GSGameCheckEnter(
                    it.uid,
                    it.sid,
                    it.userState
                )
            )
        }
    }

    /**
     * Returns the subject itself, so subscribers get the last checkEnter result right away if one
     * exists.
     */
    override fun registerEnter(action: GSGameAction.GetCheckEnterGameAction) = intentsSubject

    /**
     * refreshSubject is a PublishSubject, so it only delivers refreshes emitted after subscribing.
     */
    fun registerRefresh(action: GSGameAction.RegisterGameAction) = refreshSubject

    fun refreshGame(action: GSGameAction.ExeGameAction): Single<Int> {
        // The emission happens inside map, so nothing is emitted until the Single is subscribed,
        // and each subscription emits 1 once.
        return Single.just(action).map {
            refreshSubject.onNext(1)
            1
        }
    }

    /**
     * Receives each result that schemeIntent produces.
     */
    fun registerTaskScheme(action: GSGameAction.RegisterTaskSchemeAction) = taskSchemeSubject

    /**
     * Receives a push after each successful createGame.
     */
    fun registerCreateGame(action: GSGameAction.RegisterCreateGameAction) = createGamePushSubject

    /**
     * Search, state, task, reward and home-page calls go straight to remote with no caching.
     */
    override fun searchRoom(action: GSGameAction.SearchGameRoomAction): Single<GSSearchRoom> {
        return remote.searchRoom(action)
    }

    override fun checkGameState(action: GSGameAction.CheckGameStateAction): Single<GSCheckGame> {
        return remote.checkGameState(action)
    }

    override fun taskList(action: GSGameAction.TaskListAction): Single<GSTasks> {
        return remote.taskList(action)
    }

    override fun taskReward(action: GSGameAction.TaskRewardAction): Single<ReciveRewards> {
        return remote.taskReward(action)
    }

    override fun schemeIntent(action: GSGameAction.TaskSchemeAction): Single<GSTaskExe> {
        // doAfterSuccess lets the caller receive the result before subscribers to
        // taskSchemeSubject are notified.
        return local.schemeIntent(action).doAfterSuccess {
            taskSchemeSubject.onNext(it)
        }
    }

    override fun createGame(action: GSGameAction.CreateGameRoomAction): Single<GSCreateGameRoom> {
        // The push always carries 0, and it is emitted before the caller receives the created
        // room.
        return remote.createGame(action).doOnSuccess {
            createGamePushSubject.onNext(GSCreateGamePush(0))
        }
    }

    override fun gameHomePage(action: GSGameAction.GameHomePageAction): Single<GSGameHomePage> {
        return remote.gameHomePage(action)
    }

    override fun gameHomePageList(action: GSGameAction.GameHomePageListAction): Single<RepGameHomePageList> {
        return remote.gameHomePageList(action)
    }

    /**
     * The three dialog-flag calls are handled only by the local source.
     */
    override fun setGameMatchGroupDialogData(action: GSGameAction.GameEveryDayDataAction): Single<Boolean> {
        return local.setGameMatchGroupDialogData(action)
    }

    override fun getGameMatchGroupDialogData(action: GSGameAction.GetGameEveryDayDataAction): Single<Boolean> {
        return local.getGameMatchGroupDialogData(action)
    }

    override fun setGameMatchGroupDialogDataNoMoreTips(action: GSGameAction.SetGameEveryDayDataNoMoreTipsAction): Single<Boolean> {
        return local.setGameMatchGroupDialogDataNoMoreTips(action)
    }
}
