/*
 * Turns each user-related action into a stream of results by calling one matching GSUserRepository
 * method per action. connections registers all sixteen transformers with the builder, keyed by
 * action class. Each transformer uses flatMap to run one repository call per incoming action,
 * wraps values as Success and errors as Failure, and moves the work onto the io scheduler. Results
 * are delivered on the main-thread scheduler, with InFlight emitted first. Two of them, WX login
 * state and home-page updates, subscribe to repository Observables that can emit many values over
 * time. Four build mapper objects per action so that results keep parts of the request.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.user.source.GSUserRepository
import com.melvabex.gs.repository.middleware.action.GSUserAction
import com.melvabex.gs.repository.middleware.gameresult.GSUserResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.ObservableTransformer

/**
 * 用户相关业务处理，外部通过[GSUserAction]驱动[GSUserProcessor]，输出[GSUserResult]
 **/
class GSUserProcessor(private val repository: GSUserRepository, private val schedulerProvider: SchedulerProvider) {

    /**
     * Call this after construction so the builder learns which transformer handles each action
     * class; the transformers are private, so this is their only way out. Each entry pairs an
     * action subclass with a transformer typed for exactly that subclass, so a new action needs
     * both a new val and a line here. Two result types are shared. GetUserInfoAction and
     * GetLocalUserInfoAction both yield GetUserInfoResult, and the three home-page actions all
     * yield GetUserHomeResult.
     */
    fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder) {
        connectionsBuilder.addProcessor(GSUserAction.GetCodeAction::class.java, getLoginCodeAction)
        connectionsBuilder.addProcessor(GSUserAction.LoginByQQAction::class.java, loginByQQAction)
        connectionsBuilder.addProcessor(GSUserAction.LoginByWXAction::class.java, loginByWXAction)
        connectionsBuilder.addProcessor(GSUserAction.RegisterLoginByWXStateAction::class.java, registerLoginByWXStateAction)
        connectionsBuilder.addProcessor(GSUserAction.LoginByPhoneAction::class.java, loginByPhoneAction)
        connectionsBuilder.addProcessor(GSUserAction.BindPhoneAction::class.java, bindPhoneAction)
        connectionsBuilder.addProcessor(GSUserAction.SaveUserInfoAction::class.java, saveUserInfoAction)
        connectionsBuilder.addProcessor(GSUserAction.GetUserInfoAction::class.java, getUserInfoAction)
        // Answers with the same GetUserInfoResult as the remote fetch on the line above, so the
        // result type alone does not show whether the data came from local storage or the server.
        connectionsBuilder.addProcessor(GSUserAction.GetLocalUserInfoAction::class.java, getLocalUserInfoAction)
        connectionsBuilder.addProcessor(GSUserAction.GetUserHomeAction::class.java, getUserHomeAction)
        connectionsBuilder.addProcessor(GSUserAction.GetLocalUserHomeAction::class.java, getLocalUserHomeAction)
        connectionsBuilder.addProcessor(GSUserAction.RegisterHomePageUpdateAction::class.java, registerHomePageUpdateAction)
        connectionsBuilder.addProcessor(GSUserAction.AddAndDeleteBuddyAction::class.java, addAndDeleteBuddyAction)
        connectionsBuilder.addProcessor(GSUserAction.BlackListBuddyAction::class.java, blackListBuddyAction)
        connectionsBuilder.addProcessor(GSUserAction.GetUserDefaultInfoAction::class.java, getUserDefaultInfoAction)
        connectionsBuilder.addProcessor(GSUserAction.GetPageRecordAction::class.java, getPageRecordAction)
    }

    /**
     * 获取登录码，返回[GSUserResult.GetCodeResult.Success]
     **/
    private val getLoginCodeAction: ObservableTransformer<GSUserAction.GetCodeAction, GSUserResult.GetCodeResult> =
            ObservableTransformer {
                // Each action gets its own inner stream, and flatMap merges these without
                // cancelling earlier ones. For example, two GetCodeActions sent back to back give
                // InFlight, InFlight, then the two outcomes in whatever order the calls finish.
                // ofType drops nothing at runtime, since every Success is a GetCodeResult; it
                // widens the stream's type so Failure and InFlight can join it. Because
                // onErrorReturn sits inside flatMap, a failed call ends only its own inner stream,
                // and the outer stream keeps taking actions.
                it.flatMap { action ->
                    repository.getLoginCode(action).toObservable()
                            .map { result -> GSUserResult.GetCodeResult.Success(result) }
                            .ofType(GSUserResult.GetCodeResult::class.java)
                            .onErrorReturn(GSUserResult.GetCodeResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetCodeResult.InFlight)

                }
            }

    /**
     * QQ登录，返回[GSUserResult.LoginByQQResult.Success]
     **/
    private val loginByQQAction: ObservableTransformer<GSUserAction.LoginByQQAction, GSUserResult.LoginByQQResult> =
            ObservableTransformer {
                // subscribeOn puts the qqLogin call on the io scheduler wherever it sits in the
                // chain, and observeOn moves Success or Failure onto the main-thread scheduler.
                // startWith comes after observeOn, so InFlight is emitted at once on the thread
                // that delivered the action, before the login starts. It is not rescheduled onto
                // the main thread.
                it.flatMap { action ->
                    repository.qqLogin(action).toObservable()
                            .map { result -> GSUserResult.LoginByQQResult.Success(result) }
                            .ofType(GSUserResult.LoginByQQResult::class.java)
                            .onErrorReturn(GSUserResult.LoginByQQResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.LoginByQQResult.InFlight)
                }
            }

    /**
     * 微信登录，返回[GSUserResult.LoginByWXResult.Success]
     **/
    private val loginByWXAction: ObservableTransformer<GSUserAction.LoginByWXAction, GSUserResult.LoginByWXResult> =
            ObservableTransformer {
                // Emits InFlight, then outcomes for this one wxLogin request only; listening to
                // login state without making a request is a separate action handled by the next
                // transformer.
                it.flatMap { action ->
                    repository.wxLogin(action).toObservable()
                            .map { result -> GSUserResult.LoginByWXResult.Success(result) }
                            .ofType(GSUserResult.LoginByWXResult::class.java)
                            .onErrorReturn(GSUserResult.LoginByWXResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.LoginByWXResult.InFlight)
                }
            }

    /**
     * 监听微信登录状态，返回[GSUserResult.RegisterLoginByWXStateResult.Success]
     **/
    private val registerLoginByWXStateAction: ObservableTransformer<GSUserAction.RegisterLoginByWXStateAction, GSUserResult.RegisterLoginByWXStateResult> =
            ObservableTransformer {
                // The action holds nothing that is used, so it is ignored. registerWXLogin already
                // returns an Observable, so each value it emits becomes its own Success. The inner
                // stream stays open until that Observable ends, or it ends with Failure after an
                // error. Because flatMap keeps every inner stream, sending this action twice
                // subscribes twice, and each later value then arrives twice.
                it.flatMap { _ ->
                    repository.registerWXLogin()
                            .map { result -> GSUserResult.RegisterLoginByWXStateResult.Success(result) }
                            .ofType(GSUserResult.RegisterLoginByWXStateResult::class.java)
                            .onErrorReturn(GSUserResult.RegisterLoginByWXStateResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.RegisterLoginByWXStateResult.InFlight)
                }
            }
    /**
     * 手机号登录，返回[GSUserResult.LoginByPhoneResult.Success]
     **/
    private val loginByPhoneAction: ObservableTransformer<GSUserAction.LoginByPhoneAction, GSUserResult.LoginByPhoneResult> =
            ObservableTransformer {
                // Order within the chain matters. map comes before onErrorReturn, so an exception
                // thrown while building Success also becomes Failure. InFlight is added last, so
                // no result from this action can come before it.
                it.flatMap { action ->
                    repository.phoneLogin(action).toObservable()
                            .map { result -> GSUserResult.LoginByPhoneResult.Success(result) }
                            .ofType(GSUserResult.LoginByPhoneResult::class.java)
                            .onErrorReturn(GSUserResult.LoginByPhoneResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.LoginByPhoneResult.InFlight)
                }
            }

    /**
     * 绑定手机号，返回[GSUserResult.BindPhoneResult.Success]
     **/
    private val bindPhoneAction: ObservableTransformer<GSUserAction.BindPhoneAction, GSUserResult.BindPhoneResult> =
            ObservableTransformer {
                // Failure is built from the Throwable alone by the constructor reference, so it
                // carries nothing from the BindPhoneAction. A consumer that needs to know which
                // phone failed to bind must keep that itself.
                it.flatMap { action ->
                    repository.bindPhone(action).toObservable()
                            .map { result -> GSUserResult.BindPhoneResult.Success(result) }
                            .ofType(GSUserResult.BindPhoneResult::class.java)
                            .onErrorReturn(GSUserResult.BindPhoneResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.BindPhoneResult.InFlight)
                }
            }
    /**
     * 修改用户信息，返回[GSUserResult.SaveUserInfoResult.Success]
     **/
    private val saveUserInfoAction: ObservableTransformer<GSUserAction.SaveUserInfoAction, GSUserResult.SaveUserInfoResult> =
            ObservableTransformer {
                // Success carries the action's tip next to the repository result, so the consumer
                // knows which save it answers. Failure carries only the error.
                it.flatMap { action ->
                    repository.saveUser(action).toObservable()
                            .map(SaveUserInfoMapper(action))
                            .ofType(GSUserResult.SaveUserInfoResult::class.java)
                            .onErrorReturn(GSUserResult.SaveUserInfoResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.SaveUserInfoResult.InFlight)
                }
            }

    /**
     * 获取个人信息，返回[GSUserResult.GetUserInfoResult.Success]
     **/
    private val getUserInfoAction: ObservableTransformer<GSUserAction.GetUserInfoAction, GSUserResult.GetUserInfoResult> =
            ObservableTransformer {
                // getMyInfo receives the whole action. Its outcome has the same type as the local
                // read below, so when both run, their results are told apart only by the order in
                // which they arrive.
                it.flatMap { action ->
                    repository.getMyInfo(action).toObservable()
                            .map { result -> GSUserResult.GetUserInfoResult.Success(result) }
                            .ofType(GSUserResult.GetUserInfoResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserInfoResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserInfoResult.InFlight)
                }
            }


    /**
     * 获取本地保存的用户信息，返回[GSUserResult.GetUserInfoResult.Success]
     **/
    private val getLocalUserInfoAction: ObservableTransformer<GSUserAction.GetLocalUserInfoAction, GSUserResult.GetUserInfoResult> =
            ObservableTransformer {
                // getLocalInfo takes no argument, so the action is discarded. The read still goes
                // through the io scheduler and starts with InFlight, so even a local load emits a
                // loading result before its data.
                it.flatMap { _ ->
                    repository.getLocalInfo().toObservable()
                            .map { result -> GSUserResult.GetUserInfoResult.Success(result) }
                            .ofType(GSUserResult.GetUserInfoResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserInfoResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserInfoResult.InFlight)
                }
            }


    /**
     * 获取用户主页信息，返回[GSUserResult.GetUserHomeResult.Success]
     **/
    private val getUserHomeAction: ObservableTransformer<GSUserAction.GetUserHomeAction, GSUserResult.GetUserHomeResult> =
            ObservableTransformer {
                // The server fetch of the home page. Its Success is the same type that the local
                // read and the update listener emit, so a consumer that keeps only the latest
                // GetUserHomeResult shows whichever arrived last.
                it.flatMap { action ->
                    repository.getHomePge(action).toObservable()
                            .map { result -> GSUserResult.GetUserHomeResult.Success(result) }
                            .ofType(GSUserResult.GetUserHomeResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserHomeResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserHomeResult.InFlight)
                }
            }

    /**
     * 获取本地的用户主页信息，返回[GSUserResult.GetUserHomeResult.Success]
     **/
    private val getLocalUserHomeAction: ObservableTransformer<GSUserAction.GetLocalUserHomeAction, GSUserResult.GetUserHomeResult> =
            ObservableTransformer {
                // Unlike getLocalInfo, getLocalHomePage is passed the action, so the local read
                // can depend on what the action holds.
                it.flatMap { action ->
                    repository.getLocalHomePage(action).toObservable()
                            .map { result -> GSUserResult.GetUserHomeResult.Success(result) }
                            .ofType(GSUserResult.GetUserHomeResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserHomeResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserHomeResult.InFlight)
                }
            }

    /**
     * 监听用户主页信息的更新，返回[GSUserResult.GetUserHomeResult.Success]
     **/
    private val registerHomePageUpdateAction: ObservableTransformer<GSUserAction.RegisterHomePageUpdateAction, GSUserResult.GetUserHomeResult> =
            ObservableTransformer {
                // The incoming action is not used, so the lambda's implicit parameter stays
                // unnamed.
                it.flatMap {
                    // registerHomePageUpdate returns an Observable used as is, so every update it
                    // pushes becomes a Success for as long as it runs. No subscribeOn appears
                    // here, so subscription happens on the thread that delivers the action unless
                    // the repository's Observable picks its own scheduler. observeOn still moves
                    // every update to the main thread. As with the WX listener, each repeated
                    // action adds another subscription.
                    repository.registerHomePageUpdate()
                            .map { result -> GSUserResult.GetUserHomeResult.Success(result) }
                            .ofType(GSUserResult.GetUserHomeResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserHomeResult::Failure)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserHomeResult.InFlight)
                }
            }

    /**
     * 添加/取消关注,返回[GSUserResult.AddAndDeleteBuddyResult.Success]
     **/
    private val addAndDeleteBuddyAction: ObservableTransformer<GSUserAction.AddAndDeleteBuddyAction, GSUserResult.AddAndDeleteBuddyResult> =
            ObservableTransformer {
                // The action's state is kept in both Success and Failure, so a failed add or delete
                // can be matched to the request that caused it. The mappers are built per action
                // because both results take the state as well as the value.
                it.flatMap { action ->
                    repository.addAndDeleteBuddy(action).toObservable()
                            .map(UserSaveResultMapper(action))
                            .ofType(GSUserResult.AddAndDeleteBuddyResult::class.java)
                            .onErrorReturn(UserSaveErrorMapper(action))
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.AddAndDeleteBuddyResult.InFlight)
                }
            }

    /**
     * 拉黑/取消拉黑，返回[GSUserResult.BlackListBuddyResult.Success]
     **/
    private val blackListBuddyAction
            : ObservableTransformer<GSUserAction.BlackListBuddyAction, GSUserResult.BlackListBuddyResult> =
            ObservableTransformer {
                // As with follow/unfollow, the action's state travels in both Success and Failure so
                // each outcome can be tied to its request.
                it.flatMap { action ->
                    repository.blackListBuddy(action).toObservable()
                            .map(UserUpdateResultMapper(action))
                            .ofType(GSUserResult.BlackListBuddyResult::class.java)
                            .onErrorReturn(UserUpdateErrorMapper(action))
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.BlackListBuddyResult.InFlight)
                }
            }

    /**
     * 获取默认用户信息，返回[GSUserResult.GetUserDefaultInfoResult.Success]
     **/
    private val getUserDefaultInfoAction: ObservableTransformer<GSUserAction.GetUserDefaultInfoAction, GSUserResult.GetUserDefaultInfoResult> =
            ObservableTransformer {
                // getDefaultUserInfo receives the action and follows the plain pattern. InFlight
                // comes first, then a Success for each repository value or a Failure from an
                // error, all delivered on the main-thread scheduler.
                it.flatMap { action ->
                    repository.getDefaultUserInfo(action).toObservable()
                            .map { result -> GSUserResult.GetUserDefaultInfoResult.Success(result) }
                            .ofType(GSUserResult.GetUserDefaultInfoResult::class.java)
                            .onErrorReturn(GSUserResult.GetUserDefaultInfoResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetUserDefaultInfoResult.InFlight)
                }
            }

    /**
     * 获取页面记录，返回[GSUserResult.GetPageRecordResult.Success]
     **/
    private val getPageRecordAction: ObservableTransformer<GSUserAction.GetPageRecordAction, GSUserResult.GetPageRecordResult> =
            ObservableTransformer {
                // Success keeps the action's isFirst with the result, while Failure carries only
                // the error, so a failed request cannot be traced back to its action from the
                // result alone.
                it.flatMap { action ->
                    repository.getPageRecord(action).toObservable()
                            .map(PageRecordMapper(action))
                            .ofType(GSUserResult.GetPageRecordResult::class.java)
                            .onErrorReturn(GSUserResult.GetPageRecordResult::Failure)
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSUserResult.GetPageRecordResult.InFlight)
                }
            }
}
