/*
 * Turns a stream of game-related actions into a stream of results by calling one repository method
 * per action. Each action type has its own transformer, and every one of them follows the same
 * path: flatMap the action into a repository call, map the data into a Success, run the work on
 * the io scheduler, and deliver it on the main-thread scheduler. Most of these transformers also
 * turn errors into a Failure and emit an InFlight result first, but a few skip those steps. The
 * transformers are private and are only referenced in connections, so that method is the only way
 * any of them reaches the MVI builder.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.game.source.GSGameRepository
import com.melvabex.gs.repository.middleware.action.GSGameAction
import com.melvabex.gs.repository.middleware.result.GSGameResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer

/**
 * The repository and the scheduler provider are the only state here. Each transformer reads them
 * whenever apply builds a chain, and nothing in this class is mutated after construction.
 */
class GSGameProcessor(
        private val repository: GSGameRepository,
        private val schedulerProvider: SchedulerProvider) {

    /**
     * This chain has no cast, onErrorReturn or startWith, so each action yields only Success items
     * and never an InFlight. A repository error is not turned into a result, so it passes out of
     * flatMap as an error and ends the returned Observable for all later actions of this type.
     */
    private val initSGHomeAction = object : ObservableTransformer<GSGameAction.InitSGHomeAction, GSGameResult.InitSGHomeResult> {

        override fun apply(actions: Observable<GSGameAction.InitSGHomeAction>): Observable<GSGameResult.InitSGHomeResult> {

            // flatMap subscribes to each inner chain as its action arrives and merges their
            // outputs. Overlapping actions therefore run concurrently, an earlier request is never
            // cancelled, and results arrive in the order they complete rather than the order the
            // actions were sent.
            return actions.flatMap {
                // toObservable converts the repository's return value so flatMap can merge it.
                // subscribeOn moves the subscription, and so the start of the repository work,
                // onto the io scheduler. observeOn then delivers each Success on the main-thread
                // scheduler.
                return@flatMap repository.initGame(it).toObservable()
                        .map(GSGameResult.InitSGHomeResult::Success)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
            }
        }

    }
    /**
     * This has the same shape as initSGHomeAction: one Success per repository item, no InFlight,
     * and a repository error ends the merged output instead of becoming a result.
     */
    private val updateUserAction = object : ObservableTransformer<GSGameAction.UpdateUserAction, GSGameResult.UpdateUserResult> {

        override fun apply(actions: Observable<GSGameAction.UpdateUserAction>): Observable<GSGameResult.UpdateUserResult> {

            return actions.flatMap {
                return@flatMap repository.updateUserInfo(it).toObservable()
                        .map(GSGameResult.UpdateUserResult::Success)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
            }
        }

    }
    /**
     * For an action with page 2, the output is InFlight, then Success(data, 2), then completion.
     * If the load fails, the output is InFlight, then Failure wrapping the thrown error.
     */
    private val loadGameDataAction = object : ObservableTransformer<GSGameAction.LoadGameHomeDataAction, GSGameResult.LoadGameHomeDataResult> {

        override fun apply(actions: Observable<GSGameAction.LoadGameHomeDataAction>): Observable<GSGameResult.LoadGameHomeDataResult> {

            return actions.flatMap {
                // The lambda names its parameter data, so it still refers to the outer
                // LoadGameHomeDataAction. Success therefore carries both the loaded data and the
                // page of the action that asked for it. Renaming data to it would shadow the action
                // and drop it from the result.
                return@flatMap repository.loadGame(it).toObservable()
                        .map { data -> GSGameResult.LoadGameHomeDataResult.Success(data, it.page) }
                        .cast(GSGameResult.LoadGameHomeDataResult::class.java)
                        .onErrorReturn(GSGameResult.LoadGameHomeDataResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.LoadGameHomeDataResult.InFlight)
            }
        }

    }
    /**
     * Each action yields InFlight, then one Success for every item the repository emits, or a
     * Failure if the repository errors. Because errors become a Failure item, the merged stream
     * stays open for later actions.
     */
    private val checkUserEnterGameAction = object : ObservableTransformer<GSGameAction.CheckUserEnterGameAction, GSGameResult.CheckUserEnterGameResult> {

        override fun apply(actions: Observable<GSGameAction.CheckUserEnterGameAction>): Observable<GSGameResult.CheckUserEnterGameResult> {
            return actions.flatMap {
                // cast widens the Observable of Success to the family type, so onErrorReturn may
                // emit a Failure and startWith may prepend InFlight. onErrorReturn sits above
                // observeOn, so a Failure also arrives on the main thread. startWith comes last,
                // so InFlight is emitted at subscription time, on whatever thread delivered the
                // action, ahead of and not through observeOn.
                return@flatMap repository.checkEnter(it).toObservable()
                        .map(GSGameResult.CheckUserEnterGameResult::Success)
                        .cast(GSGameResult.CheckUserEnterGameResult::class.java)
                        .onErrorReturn(GSGameResult.CheckUserEnterGameResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.CheckUserEnterGameResult.InFlight)
            }
        }

    }
    /**
     * This chain calls the repository without toObservable() and passes only the main-thread scheduler, not
     * the io scheduler. It also passes no Failure constructor, so its result family here yields
     * only Success and InFlight.
     */
    private val getCheckEnterGameAction = object : ObservableTransformer<GSGameAction.GetCheckEnterGameAction, GSGameResult.GetCheckEnterGameResult> {

        override fun apply(actions: Observable<GSGameAction.GetCheckEnterGameAction>): Observable<GSGameResult.GetCheckEnterGameResult> {
            return actions.flatMap {
                // flatMap accepts the value of registerEnter directly, so it is already an
                // Observable. With no subscribeOn, the repository stream is subscribed on the
                // thread that delivered the action. Any error it raises ends the merged output.
                return@flatMap repository.registerEnter(it)
                        .map(GSGameResult.GetCheckEnterGameResult::Success)
                        .cast(GSGameResult.GetCheckEnterGameResult::class.java)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GetCheckEnterGameResult.InFlight)
            }
        }

    }
    private val searchGameRoomAction = object : ObservableTransformer<GSGameAction.SearchGameRoomAction, GSGameResult.SearchGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.SearchGameRoomAction>): Observable<GSGameResult.SearchGameRoomResult> {
            return actions.flatMap {
                // This is the standard pattern: InFlight first, then Success or Failure, and the
                // repository work starts on io while results are delivered on main.
                return@flatMap repository.searchRoom(it).toObservable()
                        .map(GSGameResult.SearchGameRoomResult::Success)
                        .cast(GSGameResult.SearchGameRoomResult::class.java)
                        .onErrorReturn(GSGameResult.SearchGameRoomResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.SearchGameRoomResult.InFlight)
            }
        }

    }
    /**
     * This chain is like the one above. It calls the repository without toObservable() and passes no Failure
     * constructor. It does pass the io scheduler before the main-thread scheduler.
     */
    private val registerGameAction = object : ObservableTransformer<GSGameAction.RegisterGameAction, GSGameResult.RegisterGameResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterGameAction>): Observable<GSGameResult.RegisterGameResult> {
            return actions.flatMap {
                // registerRefresh is used as an Observable without conversion. With no
                // onErrorReturn, a repository error leaves flatMap as an error and stops results
                // for later RegisterGameAction items.
                return@flatMap repository.registerRefresh(it)
                        .map(GSGameResult.RegisterGameResult::Success)
                        .cast(GSGameResult.RegisterGameResult::class.java)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.RegisterGameResult.InFlight)
            }
        }

    }
    /**
     * No Failure constructor is passed here, so this transformer only ever builds
     * ExeGameResult.Success or InFlight.
     */
    private val exeGameAction = object : ObservableTransformer<GSGameAction.ExeGameAction, GSGameResult.ExeGameResult> {

        override fun apply(actions: Observable<GSGameAction.ExeGameAction>): Observable<GSGameResult.ExeGameResult> {
            return actions.flatMap {
                // Since errors are not mapped, a failing refreshGame ends the returned Observable
                // rather than producing a result, and later ExeGameAction items get no output.
                return@flatMap repository.refreshGame(it).toObservable()
                        .map(GSGameResult.ExeGameResult::Success)
                        .cast(GSGameResult.ExeGameResult::class.java)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.ExeGameResult.InFlight)
            }
        }

    }

    private val checkGameStateAction = object : ObservableTransformer<GSGameAction.CheckGameStateAction, GSGameResult.CheckGameStateResult> {

        override fun apply(actions: Observable<GSGameAction.CheckGameStateAction>): Observable<GSGameResult.CheckGameStateResult> {
            return actions.flatMap {
                // This is the standard pattern: InFlight, then Success or Failure.
                return@flatMap repository.checkGameState(it).toObservable()
                        .map(GSGameResult.CheckGameStateResult::Success)
                        .cast(GSGameResult.CheckGameStateResult::class.java)
                        .onErrorReturn(GSGameResult.CheckGameStateResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.CheckGameStateResult.InFlight)
            }
        }

    }

    private val taskListAction = object : ObservableTransformer<GSGameAction.TaskListAction, GSGameResult.GetTaskListResult> {

        override fun apply(actions: Observable<GSGameAction.TaskListAction>): Observable<GSGameResult.GetTaskListResult> {
            return actions.flatMap {
                // This is the standard pattern. A failing taskList becomes a Failure item, so
                // later TaskListAction items still get results.
                return@flatMap repository.taskList(it).toObservable()
                        .map(GSGameResult.GetTaskListResult::Success)
                        .cast(GSGameResult.GetTaskListResult::class.java)
                        .onErrorReturn(GSGameResult.GetTaskListResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GetTaskListResult.InFlight)
            }
        }

    }
    /**
     * A new TaskRewardMapper is built for every action, so each mapper only sees the action it was
     * made with.
     */
    private val taskRewardAction = object : ObservableTransformer<GSGameAction.TaskRewardAction, GSGameResult.GetTaskRewardResult> {

        override fun apply(actions: Observable<GSGameAction.TaskRewardAction>): Observable<GSGameResult.GetTaskRewardResult> {
            return actions.flatMap {

                // The mapper is built with the outer TaskRewardAction, so
                // GetTaskRewardResult.Success holds both the reward data and the task that
                // produced it.
                return@flatMap repository.taskReward(it).toObservable()
                        .map(TaskRewardMapper(it))
                        .cast(GSGameResult.GetTaskRewardResult::class.java)
                        .onErrorReturn(GSGameResult.GetTaskRewardResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GetTaskRewardResult.InFlight)
            }
        }

    }
    private val taskSchemeAction = object : ObservableTransformer<GSGameAction.TaskSchemeAction, GSGameResult.GetTaskSchemeResult> {

        override fun apply(actions: Observable<GSGameAction.TaskSchemeAction>): Observable<GSGameResult.GetTaskSchemeResult> {
            return actions.flatMap {
                // This takes its data from the repository's schemeIntent method and follows the
                // standard pattern: InFlight, then Success or Failure, with the work on io and
                // delivery on main.
                return@flatMap repository.schemeIntent(it).toObservable()
                        .map(GSGameResult.GetTaskSchemeResult::Success)
                        .cast(GSGameResult.GetTaskSchemeResult::class.java)
                        .onErrorReturn(GSGameResult.GetTaskSchemeResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GetTaskSchemeResult.InFlight)
            }
        }

    }

    private val createGameRoomAction = object : ObservableTransformer<GSGameAction.CreateGameRoomAction, GSGameResult.CreateGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.CreateGameRoomAction>): Observable<GSGameResult.CreateGameRoomResult> {

            return actions.flatMap {
                // This is the standard pattern. A failing createGame yields InFlight followed by
                // Failure, and the merged stream stays open.
                return@flatMap repository.createGame(it).toObservable()
                        .map(GSGameResult.CreateGameRoomResult::Success)
                        .cast(GSGameResult.CreateGameRoomResult::class.java)
                        .onErrorReturn(GSGameResult.CreateGameRoomResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.CreateGameRoomResult.InFlight)
            }
        }

    }

    /**
     * The repository call is chained without toObservable(). Its Success is built from data alone, so the
     * action is not carried into the result here.
     */
    private val registerTaskSchemeAction = object : ObservableTransformer<GSGameAction.RegisterTaskSchemeAction, GSGameResult.RegisterTaskSchemeResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterTaskSchemeAction>): Observable<GSGameResult.RegisterTaskSchemeResult> {

            return actions.flatMap {
                // The lambda passes only the data to Success, so it does the same as a constructor
                // reference would. Because the repository already returns an Observable,
                // subscribeOn applies directly to that returned stream.
                return@flatMap repository.registerTaskScheme(it)
                        .map { data -> GSGameResult.RegisterTaskSchemeResult.Success(data) }
                        .cast(GSGameResult.RegisterTaskSchemeResult::class.java)
                        .onErrorReturn(GSGameResult.RegisterTaskSchemeResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.RegisterTaskSchemeResult.InFlight)
            }
        }

    }

    /**
     * Like the chain above, the repository call is chained without toObservable().
     */
    private val registerCreateGameAction = object : ObservableTransformer<GSGameAction.RegisterCreateGameAction, GSGameResult.RegisterCreateGameRoomResult> {

        override fun apply(actions: Observable<GSGameAction.RegisterCreateGameAction>): Observable<GSGameResult.RegisterCreateGameRoomResult> {

            return actions.flatMap {
                // Here, unlike registerGameAction, errors become a Failure item, so a failing
                // registerCreateGame does not end the merged output.
                return@flatMap repository.registerCreateGame(it)
                        .map(GSGameResult.RegisterCreateGameRoomResult::Success)
                        .cast(GSGameResult.RegisterCreateGameRoomResult::class.java)
                        .onErrorReturn(GSGameResult.RegisterCreateGameRoomResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.RegisterCreateGameRoomResult.InFlight)
            }
        }

    }

    private val gameHomePageAction = object : ObservableTransformer<GSGameAction.GameHomePageAction, GSGameResult.GameHomePageResult> {

        override fun apply(actions: Observable<GSGameAction.GameHomePageAction>): Observable<GSGameResult.GameHomePageResult> {

            return actions.flatMap {
                // This is the standard pattern: InFlight, then Success or Failure from
                // gameHomePage.
                return@flatMap repository.gameHomePage(it).toObservable()
                        .map(GSGameResult.GameHomePageResult::Success)
                        .cast(GSGameResult.GameHomePageResult::class.java)
                        .onErrorReturn(GSGameResult.GameHomePageResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GameHomePageResult.InFlight)
            }
        }

    }

    private val gameHomePageListAction = object : ObservableTransformer<GSGameAction.GameHomePageListAction, GSGameResult.GameHomePageListResult> {

        override fun apply(actions: Observable<GSGameAction.GameHomePageListAction>): Observable<GSGameResult.GameHomePageListResult> {
            return actions.flatMap {
                // This is the standard pattern: InFlight, then Success or Failure from
                // gameHomePageList.
                return@flatMap repository.gameHomePageList(it).toObservable()
                        .map(GSGameResult.GameHomePageListResult::Success)
                        .cast(GSGameResult.GameHomePageListResult::class.java)
                        .onErrorReturn(GSGameResult.GameHomePageListResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GameHomePageListResult.InFlight)
            }
        }

    }

    /**
     * This action calls the repository's setGameMatchGroupDialogData method and yields
     * GameMatchGroupDayDataResult. It is the set side of the pair whose get side is
     * getGameEveryDayDataAction below.
     */
    private val gameEveryDayDataAction = object : ObservableTransformer<GSGameAction.GameEveryDayDataAction, GSGameResult.GameMatchGroupDayDataResult> {

        override fun apply(actions: Observable<GSGameAction.GameEveryDayDataAction>): Observable<GSGameResult.GameMatchGroupDayDataResult> {
            return actions.flatMap {
                return@flatMap repository.setGameMatchGroupDialogData(it).toObservable()
                        .map(GSGameResult.GameMatchGroupDayDataResult::Success)
                        .cast(GSGameResult.GameMatchGroupDayDataResult::class.java)
                        .onErrorReturn(GSGameResult.GameMatchGroupDayDataResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GameMatchGroupDayDataResult.InFlight)
            }
        }
    }

    /**
     * This reads through getGameMatchGroupDialogData. Its result family is separate from the one
     * that gameEveryDayDataAction emits.
     */
    private val getGameEveryDayDataAction = object : ObservableTransformer<GSGameAction.GetGameEveryDayDataAction, GSGameResult.GetGameMatchGroupDayDataResult> {

        override fun apply(actions: Observable<GSGameAction.GetGameEveryDayDataAction>): Observable<GSGameResult.GetGameMatchGroupDayDataResult> {
            return actions.flatMap {
                // The mapper is built with the outer GetGameEveryDayDataAction, so Success carries
                // the fetched data together with the request that fetched it.
                return@flatMap repository.getGameMatchGroupDialogData(it).toObservable()
                        .map(GameEveryDayMapper(it))
                        .cast(GSGameResult.GetGameMatchGroupDayDataResult::class.java)
                        .onErrorReturn(GSGameResult.GetGameMatchGroupDayDataResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.GetGameMatchGroupDayDataResult.InFlight)
            }
        }

    }

    private val setGameEveryDayDataNoMoreTipsAction = object : ObservableTransformer<GSGameAction.SetGameEveryDayDataNoMoreTipsAction, GSGameResult.SetGameEveryDayDataNoMoreTipsResult> {

        override fun apply(actions: Observable<GSGameAction.SetGameEveryDayDataNoMoreTipsAction>): Observable<GSGameResult.SetGameEveryDayDataNoMoreTipsResult> {

            return actions.flatMap {
                // This calls setGameMatchGroupDialogDataNoMoreTips and follows the standard
                // pattern, so a failure comes back as a Failure item.
                return@flatMap repository.setGameMatchGroupDialogDataNoMoreTips(it).toObservable()
                        .map(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::Success)
                        .cast(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::class.java)
                        .onErrorReturn(GSGameResult.SetGameEveryDayDataNoMoreTipsResult::Failure)
                        .subscribeOn(schedulerProvider.ioScheduler)
                        .observeOn(schedulerProvider.mainThreadScheduler)
                        .startWith(GSGameResult.SetGameEveryDayDataNoMoreTipsResult.InFlight)
            }
        }

    }

    /**
     * This method registers each transformer above exactly once, 20 in total. Each is keyed by the
     * action class its input is typed for, so a transformer and its key must change together.
     */
    fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder) {

        connectionsBuilder.addProcessor(GSGameAction.InitSGHomeAction::class.java, initSGHomeAction)
        connectionsBuilder.addProcessor(GSGameAction.UpdateUserAction::class.java, updateUserAction)
        connectionsBuilder.addProcessor(GSGameAction.LoadGameHomeDataAction::class.java, loadGameDataAction)
        connectionsBuilder.addProcessor(GSGameAction.CheckUserEnterGameAction::class.java, checkUserEnterGameAction)
        // GetCheckEnterGameAction is registered with the transformer that has no subscribeOn, so
        // its repository call starts on the thread that delivers the action.
        connectionsBuilder.addProcessor(GSGameAction.GetCheckEnterGameAction::class.java, getCheckEnterGameAction)
        connectionsBuilder.addProcessor(GSGameAction.SearchGameRoomAction::class.java, searchGameRoomAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterGameAction::class.java, registerGameAction)
        connectionsBuilder.addProcessor(GSGameAction.ExeGameAction::class.java, exeGameAction)
        connectionsBuilder.addProcessor(GSGameAction.CheckGameStateAction::class.java, checkGameStateAction)

        /*游戏任务*/
        connectionsBuilder.addProcessor(GSGameAction.TaskListAction::class.java, taskListAction)
        // TaskRewardAction is paired with the transformer whose mapper keeps the action.
        connectionsBuilder.addProcessor(GSGameAction.TaskRewardAction::class.java, taskRewardAction)
        connectionsBuilder.addProcessor(GSGameAction.TaskSchemeAction::class.java, taskSchemeAction)

        /*创建游戏*/
        connectionsBuilder.addProcessor(GSGameAction.CreateGameRoomAction::class.java, createGameRoomAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterTaskSchemeAction::class.java, registerTaskSchemeAction)
        connectionsBuilder.addProcessor(GSGameAction.RegisterCreateGameAction::class.java, registerCreateGameAction)

        /*游戏首页*/
        connectionsBuilder.addProcessor(GSGameAction.GameHomePageAction::class.java, gameHomePageAction)
        connectionsBuilder.addProcessor(GSGameAction.GameHomePageListAction::class.java, gameHomePageListAction)
        // GameEveryDayDataAction goes to gameEveryDayDataAction, which yields
        // GameMatchGroupDayDataResult. The next line sends GetGameEveryDayDataAction to
        // getGameEveryDayDataAction, which yields the separate GetGameMatchGroupDayDataResult
        // family. The two pairings look alike by name, so they must not be swapped.
        connectionsBuilder.addProcessor(GSGameAction.GameEveryDayDataAction::class.java, gameEveryDayDataAction)
        connectionsBuilder.addProcessor(GSGameAction.GetGameEveryDayDataAction::class.java, getGameEveryDayDataAction)
        // This is the last registration. The no-more-tips action has its own result family, apart
        // from both of the match-group day-data families above.
        connectionsBuilder.addProcessor(GSGameAction.SetGameEveryDayDataNoMoreTipsAction::class.java, setGameEveryDayDataNoMoreTipsAction)
    }
}
