package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.MviSchedulerProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * Turns each GSGameAction subtype into a stream of its own GSGameResult family. The repository
 * does the work for each action, and schedulerProvider supplies the io and main-thread schedulers.
 * Every transformer below is private, so connections is the only way any of them gets used.
 */
class GSGameProcessor(
        private val repository: GSGameRepository,
        private val schedulerProvider: MviSchedulerProvider) {

    /**
     * Each transformer takes the whole Observable of one action subtype and returns an Observable
     * of that subtype's result family. The generic pair in the declaration is what connections
     * relies on when it keys this transformer by action class.
     */
    private val initSGHomeAction = object : ObservableTransformer<GSGameAction.InitSGHomeAction, GSGameResult.InitSGHomeResult> {

        override fun apply(actions: Observable<GSGameAction.InitSGHomeAction>): Observable<GSGameResult.InitSGHomeResult> {

            return actions.p {
                return@p repository.initSGHome(it).r()
                        .v(GSGameResult.InitSGHomeResult::Success)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
            }
        }

    }
    private val updateUserAction = object : ObservableTransformer<GSGameAction.UpdateUserAction, GSGameResult.UpdateUserResult> {

        override fun apply(actions: Observable<GSGameAction.UpdateUserAction>): Observable<GSGameResult.UpdateUserResult> {

            return actions.p {
                return@p repository.updateUser(it).r()
                        .v(GSGameResult.UpdateUserResult::Success)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
            }
        }

    }
    /**
     * From here on, most chains also pass the result class, a Failure constructor and the family's
     * InFlight object. Each of those values comes from the same result family as the Success on
     * the line above it. Mixing families between lines would not match the transformer's declared
     * output type.
     */
    private val loadGameDataAction = object : ObservableTransformer<GSGameAction.LoadGameHomeDataAction, GSGameResult.LoadGameHomeDataResult> {

        override fun apply(actions: Observable<GSGameAction.LoadGameHomeDataAction>): Observable<GSGameResult.LoadGameHomeDataResult> {

            return actions.p {
                // The lambda names its parameter data, so it still refers to the outer
                // LoadGameHomeDataAction. Success therefore carries both the loaded data and the
                // action that asked for it. Renaming data to it would shadow the action and drop
                // it from the result.
                return@p repository.loadGameHomeData(it).r()
                        .v { data -> GSGameResult.LoadGameHomeDataResult.Success(data, it) }
                        .a(GSGameResult.LoadGameHomeDataResult::class.java)
                        .x(GSGameResult.LoadGameHomeDataResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.LoadGameHomeDataResult.LoadGameHomeInFlight)
            }
        }

    }
    private val checkUserEnterGameAction = object : ObservableTransformer<GSGameAction.CheckUserEnterGameAction, GSGameResult.CheckUserEnterGameResult> {

        override fun apply(actions: Observable<GSGameAction.CheckUserEnterGameAction>): Observable<GSGameResult.CheckUserEnterGameResult> {
            return actions.p {
                return@p repository.checkUserEnterGame(it).r()
                        .v(GSGameResult.CheckUserEnterGameResult::Success)
                        .a(GSGameResult.CheckUserEnterGameResult::class.java)
                        .x(GSGameResult.CheckUserEnterGameResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.CheckUserEnterGameResult.CheckUserEnterInFlight)
            }
        }

    }
    /**
     * This chain calls the repository without r() and passes only the main-thread scheduler, not
     * the io scheduler. It also passes no Failure constructor, so its result family here yields
     * only Success and GetCheckEnterInFlight.
     */
    private val getCheckEnterGameAction = object : ObservableTransformer<GSGameAction.GetCheckEnterGameAction, GSGameResult.GetCheckEnterGameResult> {

        override fun apply(actions: Observable<GSGameAction.GetCheckEnterGameAction>): Observable<GSGameResult.GetCheckEnterGameResult> {
            return actions.p {
                return@p repository.getCheckEnterGame(it)
                        .v(GSGameResult.GetCheckEnterGameResult::Success)
                        .a(GSGameResult.GetCheckEnterGameResult::class.java)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GetCheckEnterGameResult.GetCheckEnterInFlight)
            }
        }

    }
    private val searchGameRoomAction = object : ObservableTransformer<GSGameAction.SearchGameRoomAction, GSGameResult.SearchGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.SearchGameRoomAction>): Observable<GSGameResult.SearchGameRoomResult> {
            return actions.p {
                return@p repository.searchGameRoom(it).r()
                        .v(GSGameResult.SearchGameRoomResult::Success)
                        .a(GSGameResult.SearchGameRoomResult::class.java)
                        .x(GSGameResult.SearchGameRoomResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.SearchGameRoomResult.SearchGameRoomInFlight)
            }
        }

    }
    /**
     * This chain is like the one above. It calls the repository without r() and passes no Failure
     * constructor. It does pass the io scheduler before the main-thread scheduler.
     */
    private val registerGameAction = object : ObservableTransformer<GSGameAction.RegisterGameAction, GSGameResult.RegisterGameResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterGameAction>): Observable<GSGameResult.RegisterGameResult> {
            return actions.p {
                return@p repository.registerGame(it)
                        .v(GSGameResult.RegisterGameResult::Success)
                        .a(GSGameResult.RegisterGameResult::class.java)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.RegisterGameResult.RegisterGameInFlight)
            }
        }

    }
    /**
     * No Failure constructor is passed here, so this transformer only ever builds
     * ExeGameResult.Success or ExeGameInFlight.
     */
    private val exeGameAction = object : ObservableTransformer<GSGameAction.ExeGameAction, GSGameResult.ExeGameResult> {

        override fun apply(actions: Observable<GSGameAction.ExeGameAction>): Observable<GSGameResult.ExeGameResult> {
            return actions.p {
                return@p repository.exeGame(it).r()
                        .v(GSGameResult.ExeGameResult::Success)
                        .a(GSGameResult.ExeGameResult::class.java)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.ExeGameResult.ExeGameInFlight)
            }
        }

    }

    private val checkGameStateAction = object : ObservableTransformer<GSGameAction.CheckGameStateAction, GSGameResult.CheckGameStateResult> {

        override fun apply(actions: Observable<GSGameAction.CheckGameStateAction>): Observable<GSGameResult.CheckGameStateResult> {
            return actions.p {
                return@p repository.checkGameState(it).r()
                        .v(GSGameResult.CheckGameStateResult::Success)
                        .a(GSGameResult.CheckGameStateResult::class.java)
                        .x(GSGameResult.CheckGameStateResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.CheckGameStateResult.CheckGameStateInFlight)
            }
        }

    }

    private val taskListAction = object : ObservableTransformer<GSGameAction.TaskListAction, GSGameResult.GetTaskListResult> {

        override fun apply(actions: Observable<GSGameAction.TaskListAction>): Observable<GSGameResult.GetTaskListResult> {
            return actions.p {
                return@p repository.taskList(it).r()
                        .v(GSGameResult.GetTaskListResult::Success)
                        .a(GSGameResult.GetTaskListResult::class.java)
                        .x(GSGameResult.GetTaskListResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GetTaskListResult.GetTaskListInFlight)
            }
        }

    }
    private val taskRewardAction = object : ObservableTransformer<GSGameAction.TaskRewardAction, GSGameResult.GetTaskRewardResult> {

        override fun apply(actions: Observable<GSGameAction.TaskRewardAction>): Observable<GSGameResult.GetTaskRewardResult> {
            return actions.p {

                // As with the home-data chain, data is the lambda's parameter and it is the outer
                // TaskRewardAction. GetTaskRewardResult.Success therefore holds both the reward
                // data and the action that produced it.
                return@p repository.taskReward(it).r()
                        .v { data -> GSGameResult.GetTaskRewardResult.Success(data, it) }
                        .a(GSGameResult.GetTaskRewardResult::class.java)
                        .x(GSGameResult.GetTaskRewardResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GetTaskRewardResult.GetTaskRewardInFlight)
            }
        }

    }
    private val taskSchemeAction = object : ObservableTransformer<GSGameAction.TaskSchemeAction, GSGameResult.GetTaskSchemeResult> {

        override fun apply(actions: Observable<GSGameAction.TaskSchemeAction>): Observable<GSGameResult.GetTaskSchemeResult> {
            return actions.p {
                return@p repository.taskScheme(it).r()
                        .v(GSGameResult.GetTaskSchemeResult::Success)
                        .a(GSGameResult.GetTaskSchemeResult::class.java)
                        .x(GSGameResult.GetTaskSchemeResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GetTaskSchemeResult.GetTaskSchemeInFlight)
            }
        }

    }

    private val createGameRoomAction = object : ObservableTransformer<GSGameAction.CreateGameRoomAction, GSGameResult.CreateGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.CreateGameRoomAction>): Observable<GSGameResult.CreateGameRoomResult> {

            return actions.p {
                return@p repository.createGameRoom(it).r()
                        .v(GSGameResult.CreateGameRoomResult::Success)
                        .a(GSGameResult.CreateGameRoomResult::class.java)
                        .x(GSGameResult.CreateGameRoomResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.CreateGameRoomResult.CreateGameRoomInFlight)
            }
        }

    }

    /**
     * The repository call is chained without r(). Its Success is built from data alone, so the
     * action is not carried into the result here.
     */
    private val registerTaskSchemeAction = object : ObservableTransformer<GSGameAction.RegisterTaskSchemeAction, GSGameResult.RegisterTaskSchemeResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterTaskSchemeAction>): Observable<GSGameResult.RegisterTaskSchemeResult> {

            return actions.p {
                return@p repository.registerTaskScheme(it)
                        .v { data -> GSGameResult.RegisterTaskSchemeResult.Success(data) }
                        .a(GSGameResult.RegisterTaskSchemeResult::class.java)
                        .x(GSGameResult.RegisterTaskSchemeResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.RegisterTaskSchemeResult.RegisterTaskSchemeInFlight)
            }
        }

    }

    /**
     * Like the chain above, the repository call is chained without r().
     */
    private val registerCreateGameAction = object : ObservableTransformer<GSGameAction.RegisterCreateGameAction, GSGameResult.RegisterCreateGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterCreateGameAction>): Observable<GSGameResult.RegisterCreateGameRoomResult> {

            return actions.p {
                return@p repository.registerCreateGame(it)
                        .v(GSGameResult.RegisterCreateGameRoomResult::Success)
                        .a(GSGameResult.RegisterCreateGameRoomResult::class.java)
                        .x(GSGameResult.RegisterCreateGameRoomResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.RegisterCreateGameRoomResult.RegisterCreateGameRoomInFlight)
            }
        }

    }

    private val gameHomePageAction = object : ObservableTransformer<GSGameAction.GameHomePageAction, GSGameResult.GameHomePageResult> {

        override fun apply(actions: Observable<GSGameAction.GameHomePageAction>): Observable<GSGameResult.GameHomePageResult> {

            return actions.p {
                return@p repository.gameHomePage(it).r()
                        .v(GSGameResult.GameHomePageResult::Success)
                        .a(GSGameResult.GameHomePageResult::class.java)
                        .x(GSGameResult.GameHomePageResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GameHomePageResult.GameHomePageInFlight)
            }
        }

    }

    private val gameHomePageListAction = object : ObservableTransformer<GSGameAction.GameHomePageListAction, GSGameResult.GameHomePageListResult> {

        override fun apply(actions: Observable<GSGameAction.GameHomePageListAction>): Observable<GSGameResult.GameHomePageListResult> {
            return actions.p {
                return@p repository.gameHomePageList(it).r()
                        .v(GSGameResult.GameHomePageListResult::Success)
                        .a(GSGameResult.GameHomePageListResult::class.java)
                        .x(GSGameResult.GameHomePageListResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GameHomePageListResult.GameHomePageListInFlight)
            }
        }

    }

    /**
     * The name says set, but the input is GameEveryDayDataAction and the output is
     * GameMatchGroupDayDataResult. Go by the types when wiring it, not by the name.
     */
    private val setGameMatchAction = object : ObservableTransformer<GSGameAction.GameEveryDayDataAction, GSGameResult.GameMatchGroupDayDataResult> {

        override fun apply(actions: Observable<GSGameAction.GameEveryDayDataAction>): Observable<GSGameResult.GameMatchGroupDayDataResult> {
            return actions.p {
                return@p repository.gameEveryDayData(it).r()
                        .v(GSGameResult.GameMatchGroupDayDataResult::Success)
                        .a(GSGameResult.GameMatchGroupDayDataResult::class.java)
                        .x(GSGameResult.GameMatchGroupDayDataResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GameMatchGroupDayDataResult.GameMatchGroupDayInFlight)
            }
        }
    }

    private val getGameEveryDayDataAction = object : ObservableTransformer<GSGameAction.GetGameEveryDayDataAction, GSGameResult.GetGameMatchGroupDayDataResult> {

        override fun apply(actions: Observable<GSGameAction.GetGameEveryDayDataAction>): Observable<GSGameResult.GetGameMatchGroupDayDataResult> {
            return actions.p {
                // data is the lambda's parameter, so it is the outer GetGameEveryDayDataAction.
                // Success therefore carries the fetched data together with the request that
                // fetched it.
                return@p repository.getGameEveryDayData(it).r()
                        .v { data -> GSGameResult.GetGameMatchGroupDayDataResult.Success(data, it) }
                        .a(GSGameResult.GetGameMatchGroupDayDataResult::class.java)
                        .x(GSGameResult.GetGameMatchGroupDayDataResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.GetGameMatchGroupDayDataResult.GetGameMatchGroupDayInFlight)
            }
        }

    }

    private val setGameEveryDayDataNoMoreTipsAction = object : ObservableTransformer<GSGameAction.SetGameEveryDayDataNoMoreTipsAction, GSGameResult.SetGameEveryDayDataNoMoreTipsResult> {

        override fun apply(actions: Observable<GSGameAction.SetGameEveryDayDataNoMoreTipsAction>): Observable<GSGameResult.SetGameEveryDayDataNoMoreTipsResult> {

            return actions.p {
                return@p repository.setGameEveryDayDataNoMoreTips(it).r()
                        .v(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::Success)
                        .a(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::class.java)
                        .x(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::Failure)
                        .c(schedulerProvider.ioScheduler)
                        .a(schedulerProvider.mainThreadScheduler)
                        .k(GSGameResult.SetGameEveryDayDataNoMoreTipsResult.SetGameEveryDayDataNoMoreTipsInFlight)
            }
        }

    }

    /**
     * Registers all twenty transformers declared above, one per action class, and none twice. A
     * transformer left out of this list is unreachable, because nothing else exposes it. Each
     * class key must be the same action subtype as the transformer's input type.
     */
    fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder) {

        connectionsBuilder.addProcessor(GSGameAction.InitSGHomeAction::class.java, initSGHomeAction)
        connectionsBuilder.addProcessor(GSGameAction.UpdateUserAction::class.java, updateUserAction)
        connectionsBuilder.addProcessor(GSGameAction.LoadGameHomeDataAction::class.java, loadGameDataAction)
        connectionsBuilder.addProcessor(GSGameAction.CheckUserEnterGameAction::class.java, checkUserEnterGameAction)
        connectionsBuilder.addProcessor(GSGameAction.GetCheckEnterGameAction::class.java, getCheckEnterGameAction)
        connectionsBuilder.addProcessor(GSGameAction.SearchGameRoomAction::class.java, searchGameRoomAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterGameAction::class.java, registerGameAction)
        connectionsBuilder.addProcessor(GSGameAction.ExeGameAction::class.java, exeGameAction)
        connectionsBuilder.addProcessor(GSGameAction.CheckGameStateAction::class.java, checkGameStateAction)

        /*游戏任务*/
        connectionsBuilder.addProcessor(GSGameAction.TaskListAction::class.java, taskListAction)
        connectionsBuilder.addProcessor(GSGameAction.TaskRewardAction::class.java, taskRewardAction)
        connectionsBuilder.addProcessor(GSGameAction.TaskSchemeAction::class.java, taskSchemeAction)

        /*创建游戏*/
        connectionsBuilder.addProcessor(GSGameAction.CreateGameRoomAction::class.java, createGameRoomAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterTaskSchemeAction::class.java, registerTaskSchemeAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterCreateGameAction::class.java, registerCreateGameAction)

        /*游戏首页*/
        connectionsBuilder.addProcessor(GSGameAction.GameHomePageAction::class.java, gameHomePageAction)
        connectionsBuilder.addProcessor(GSGameAction.GameHomePageListAction::class.java, gameHomePageListAction)
        // GameEveryDayDataAction goes to setGameMatchAction, which yields
        // GameMatchGroupDayDataResult. The next line sends GetGameEveryDayDataAction to
        // getGameEveryDayDataAction, which yields the separate GetGameMatchGroupDayDataResult
        // family. The two pairings look alike by name, so they must not be swapped.
        connectionsBuilder.addProcessor(GSGameAction.GameEveryDayDataAction::class.java, setGameMatchAction)
        connectionsBuilder.addProcessor(GSGameAction.GetGameEveryDayDataAction::class.java, getGameEveryDayDataAction)
        connectionsBuilder.addProcessor(GSGameAction.SetGameEveryDayDataNoMoreTipsAction::class.java, setGameEveryDayDataNoMoreTipsAction)
    }
}
