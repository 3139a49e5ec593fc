/*
 * Maps each family action type to an RxJava transformer that turns a stream of those actions into
 * a stream of result objects backed by GSFamilyRepository, and registers every pair with an
 * MviProcessor.ConnectionsBuilder in connections. Most transformers share one call-and-wrap shape:
 * flatMap each action into a repository call, wrap the value in Success, cast to the result's base
 * type, turn errors into Failure, subscribe on the IO scheduler, deliver on the main thread and
 * prepend a loading item. The change relays instead subscribe to repository change sources and
 * ignore the action, and the counter transformers map the repository's observable as it is. The
 * only shared state is the repository and scheduler provider given to the constructor.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.middleware.result.GSFamilyResult
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.ObservableTransformer

/**
 * Holds no mutable state of its own: repository supplies every request and change stream, and
 * schedulerProvider supplies the IO scheduler used for subscription and the main-thread scheduler
 * used for delivery. Each transformer below is a val built once per processor and reused for every
 * subscription the builder makes.
 */
class GSFamilyProcessor(private val repository: GSFamilyRepository,
                        private val schedulerProvider: SchedulerProvider) {

    private
    /**
     * Emits only InitResult.Success; there is no loading item and no onErrorReturn, so an error
     * from init, or from the !! on its value, reaches the downstream as an error rather than as a
     * result item.
     */
    val initAction = ObservableTransformer<GSFamilyAction.InitAction, GSFamilyResult.InitResult> {
        // flatMap starts a separate inner stream for every action and does not cancel earlier
        // ones, so two init actions in quick succession run both calls, and their results arrive
        // in completion order, not request order.
        it.flatMap {
            // repository.init is invoked on the thread that delivers the action; subscribeOn below
            // moves only the subscription, so work the returned source defers until subscription
            // runs on ioScheduler. Where subscribeOn sits in the chain does not change its effect,
            // while observeOn affects only the steps after it.
            repository.init(it).toObservable()
                    .map { GSFamilyResult.InitResult.Success(it!!) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
        }
    }

    private
    /**
     * Same shape as initAction: one InitRecommendResult.Success per completed call, no loading
     * item, and errors are not converted into a Failure result.
     */
    val initRecommendAction = ObservableTransformer<GSFamilyAction.InitRecommendAction, GSFamilyResult.InitRecommendResult> {
        it.flatMap {
            repository.initRecommend(it).toObservable()
                    .map { GSFamilyResult.InitRecommendResult.Success(it!!) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
        }
    }

    private
    /**
     * Emission order for one action is Loading first, then whatever FamilyHomeDataMapper produces
     * or a Failure. For example, an action arriving while an earlier one is still running on the
     * IO scheduler yields Loading, Loading, and then the two outcomes in whichever order the calls
     * finish.
     */
    val loadFamilyHomeDataAction = ObservableTransformer<GSFamilyAction.LoadFamilyHomeDataAction, GSFamilyResult.LoadFamilyHomeDataResult> {
        it.flatMap {
            // The mapper is constructed per action with that action as its argument and is applied
            // to the repository value; cast then widens its output to LoadFamilyHomeDataResult so
            // Failure and Loading fit the same stream type, and a mapper output of any other type
            // becomes a ClassCastException that onErrorReturn turns into Failure.
            repository.loadFamily(it).toObservable()
                    .map(FamilyHomeDataMapper(it))
                    .cast(GSFamilyResult.LoadFamilyHomeDataResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.LoadFamilyHomeDataResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.LoadFamilyHomeDataResult.Loading)
        }
    }

    private
    /**
     * One Loading, then one mapped result or Failure per search action; earlier searches are not
     * cancelled, so a slower earlier search can deliver its result after a later one.
     */
    val searchFamilyDataAction = ObservableTransformer<GSFamilyAction.SearchFamilyDataAction, GSFamilyResult.SearchFamilyDataResult> {
        it.flatMap {
            // Same chain as the home-data load, with SearchFamilyDataMapper. Because startWith
            // sits after observeOn, the Loading item is emitted at once on the thread that
            // delivered the action and does not pass through mainThreadScheduler; only Success and
            // Failure are delivered on the main thread.
            repository.searchFamily(it).toObservable()
                    .map(SearchFamilyDataMapper(it))
                    .cast(GSFamilyResult.SearchFamilyDataResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.SearchFamilyDataResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.SearchFamilyDataResult.Loading)
        }
    }

    /**
     * There are two error steps, and they run in order. FamilyInfoErrorMapper sees every
     * error first. The second onErrorReturn only runs if that mapper itself throws; RxJava then
     * passes on a CompositeException holding both the original error and the mapper's, so this
     * Failure wraps the composite. The first item is MembersLoading, not Loading.
     */
    private
    val loadFamilyInfoDataAction = ObservableTransformer<GSFamilyAction.LoadFamilyInfoDataAction, GSFamilyResult.LoadFamilyInfoDataResult> {
        it.flatMap {
            // The mapper receives this action; the cast also applies to whatever it returns, so a
            // value that is not a LoadFamilyInfoDataResult becomes a ClassCastException that
            // FamilyInfoErrorMapper handles first.
            repository.loadFamilyInfo(it).toObservable()
                    .map(FamilyInfoDataMapper(it))
                    .cast(GSFamilyResult.LoadFamilyInfoDataResult::class.java)
                    .onErrorReturn(FamilyInfoErrorMapper)
                    .onErrorReturn { throwable -> GSFamilyResult.LoadFamilyInfoDataResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.LoadFamilyInfoDataResult.MembersLoading)

        }
    }

    private
    /**
     * Plain call-and-wrap chain: Loading, then Success wrapping the non-null setting value, or
     * Failure holding the throwable from the call or from the !!.
     */
    val loadFamilySettingDataAction = ObservableTransformer<GSFamilyAction.LoadFamilySettingDataAction, GSFamilyResult.LoadFamilySettingDataResult> {
        it.flatMap {
            repository
                    .loadFamilySettingInfo(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.LoadFamilySettingDataResult.Success(value!!) }
                    .cast(GSFamilyResult.LoadFamilySettingDataResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.LoadFamilySettingDataResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.LoadFamilySettingDataResult.Loading)
        }
    }

    private
    /**
     * Same call-and-wrap chain around outFamily. flatMap keeps every request, so repeated out
     * actions each reach the repository and each yield their own Loading and outcome.
     */
    val outFamilyAction = ObservableTransformer<GSFamilyAction.OutFamilyAction, GSFamilyResult.OutFamilyResult> {
        it.flatMap {
            repository.outFamily(it).toObservable()
                    .map { value -> GSFamilyResult.OutFamilyResult.Success(value!!) }
                    .cast(GSFamilyResult.OutFamilyResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.OutFamilyResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.OutFamilyResult.Loading)
        }
    }

    private
    /**
     * Call-and-wrap chain around setLevelMember: Loading, then Success with its value or Failure
     * with the throwable.
     */
    val setLevelAction = ObservableTransformer<GSFamilyAction.SetLevelAction, GSFamilyResult.SetLevelResult> {
        it.flatMap {
            repository.setLevelMember(it).toObservable()
                    .map { value -> GSFamilyResult.SetLevelResult.Success(value!!) }
                    .cast(GSFamilyResult.SetLevelResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.SetLevelResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.SetLevelResult.Loading)
        }
    }

    private
    /**
     * Loading, then Success with the checkUserFamily value or Failure; the Failure carries the
     * throwable unchanged, so consumers can inspect its type.
     */
    val checkUserFamilyAction = ObservableTransformer<GSFamilyAction.CheckUserFamilyAction, GSFamilyResult.CheckUserFamilyResult> {
        it.flatMap {
            repository.checkUserFamily(it).toObservable()
                    .map { value -> GSFamilyResult.CheckUserFamilyResult.Success(value!!) }
                    .cast(GSFamilyResult.CheckUserFamilyResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.CheckUserFamilyResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.CheckUserFamilyResult.Loading)
        }
    }

    private
    val removeMemberAction = ObservableTransformer<GSFamilyAction.RemoveMemberAction, GSFamilyResult.RemoveMemberResult> {
        it.flatMap {
            // Unlike the other call-and-wrap chains, the result here is built by
            // RemoveMemberMapper, constructed with this action, so the non-failure item is
            // whatever that mapper returns, widened by cast to RemoveMemberResult.
            repository.removeMember(it)
                    .toObservable()
                    .map(RemoveMemberMapper(it))
                    .cast(GSFamilyResult.RemoveMemberResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.RemoveMemberResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.RemoveMemberResult.Loading)
        }
    }

    private
    /**
     * The first item is ApplySaveLoading rather than a Loading object, so a consumer that matches
     * on loading items must handle this name for saves.
     */
    val saveFamilySettingAction = ObservableTransformer<GSFamilyAction.SaveFamilySettingAction, GSFamilyResult.SaveFamilySettingResult> {
        it.flatMap {
            repository
                    .saveFamilySetting(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.SaveFamilySettingResult.Success(value!!) }
                    .cast(GSFamilyResult.SaveFamilySettingResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.SaveFamilySettingResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.SaveFamilySettingResult.ApplySaveLoading)
        }
    }

    private
    /**
     * Loading, then Success or Failure around applyFamily; each action makes its own repository
     * call.
     */
    val applyFamilyAction = ObservableTransformer<GSFamilyAction.ApplyFamilyAction, GSFamilyResult.ApplyFamilyResult> {
        it.flatMap {
            repository
                    .applyFamily(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.ApplyFamilyResult.Success(value!!) }
                    .cast(GSFamilyResult.ApplyFamilyResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.ApplyFamilyResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.ApplyFamilyResult.Loading)
        }
    }

    private
    /**
     * Starts with ApplyDecisionLoading instead of Loading; otherwise the same call-and-wrap chain
     * around applyFamilyManager.
     */
    val applyFamilyManagerAction = ObservableTransformer<GSFamilyAction.ApplyFamilyManagerAction, GSFamilyResult.ApplyFamilyManagerResult> {
        it.flatMap {
            repository
                    .applyFamilyManager(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.ApplyFamilyManagerResult.Success(value!!) }
                    .cast(GSFamilyResult.ApplyFamilyManagerResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.ApplyFamilyManagerResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.ApplyFamilyManagerResult.ApplyDecisionLoading)
        }
    }

    private
    /**
     * Relays repository.memberChangeSubject instead of calling the repository with the action, so
     * the action's contents are never read. Each MemberChangeAction subscribes again to the same
     * source through flatMap; after two such actions every later change is emitted twice, once per
     * inner subscription. MemberChangeNone is emitted first, and an error from the source ends the
     * stream because nothing converts it.
     */
    val memberChangeAction =
            ObservableTransformer<GSFamilyAction.MemberChangeAction, GSFamilyResult.MemberChangeResult> {
                it.flatMap({
                    // Inside map, it is the value from memberChangeSubject, which shadows the
                    // action parameter of the outer lambda. No subscribeOn is applied, so values
                    // are produced on whatever thread pushes them into the source and only
                    // delivery moves to the main thread.
                    repository.memberChangeSubject
                            .map { GSFamilyResult.MemberChangeResult.Success(it) }
                            .cast(GSFamilyResult.MemberChangeResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.MemberChangeResult.MemberChangeNone)
                })
            }

    /**
     * Same relay shape as memberChangeAction, reading memberIdentityChangeSubject, with
     * LevelChangeNone as the first item.
     */
    private
    val memberIdentityChangeAction =
            ObservableTransformer<GSFamilyAction.MemberIdentityChangeAction, GSFamilyResult.MemberIdentityChangeResult> {
                it.flatMap({
                    // Here too the inner it is the emitted value, not the action, and repeated
                    // actions stack extra subscriptions in the same way.
                    repository.memberIdentityChangeSubject
                            .map { GSFamilyResult.MemberIdentityChangeResult.Success(it) }
                            .cast(GSFamilyResult.MemberIdentityChangeResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.MemberIdentityChangeResult.LevelChangeNone)
                })
            }

    /**
     * Same relay shape, reading familyInfoChangeSubject, with FamilyInfoChangeNone as the first
     * item.
     */
    private
    val familyInfoChangeSubjectAction =
            ObservableTransformer<GSFamilyAction.FamilyInfoChangeAction, GSFamilyResult.FamilyInfoChangeResult> {
                it.flatMap({
                    // The action passed to flatMap is unused; only the source's values reach
                    // FamilyInfoChangeResult.Success.
                    repository.familyInfoChangeSubject
                            .map { GSFamilyResult.FamilyInfoChangeResult.Success(it) }
                            .cast(GSFamilyResult.FamilyInfoChangeResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyInfoChangeResult.FamilyInfoChangeNone)
                })
            }

    private
    /**
     * Relays familyApplyChangeSubject in the same way, ignoring the action and starting with
     * FamilyApplyChangeNone; its action type is the last one registered in connections.
     */
    val familyApplyChangeSubjectAction =
            ObservableTransformer<GSFamilyAction.FamilyApplyChangeAction, GSFamilyResult.FamilyApplyChangeResult> {
                it.flatMap({
                    repository.familyApplyChangeSubject
                            .map { GSFamilyResult.FamilyApplyChangeResult.Success(it) }
                            .cast(GSFamilyResult.FamilyApplyChangeResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyApplyChangeResult.FamilyApplyChangeNone)
                })
            }

    /**
     * The counter transformers call the repository without .toObservable() and without subscribeOn. The call
     * therefore runs on the subscribing thread unless the returned observable schedules itself,
     * and only delivery is moved to the main thread. There is no onErrorReturn, so an error ends
     * the stream. FamilyTaskCountNone is emitted before any count.
     */
    private
    val familyTaskCountAction =
            ObservableTransformer<GSFamilyAction.FamilyTaskCountAction, GSFamilyResult.FamilyTaskCountResult> {
                it.flatMap({
                    // Unlike the relays, the action is passed into applyTaskRedCount, and each
                    // value of the returned observable becomes one FamilyTaskCountResult.Success.
                    // A second FamilyTaskCountAction starts another such stream without disposing
                    // the first; if the first has not completed, values from both are merged.
                    repository.applyTaskRedCount(it)
                            .map { GSFamilyResult.FamilyTaskCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilyTaskCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyTaskCountResult.FamilyTaskCountNone)
                })
            }

    private
    val familyIMCountAction =
            ObservableTransformer<GSFamilyAction.FamilyIMCountAction, GSFamilyResult.FamilyIMCountResult> {
                it.flatMap({
                    // Same counter shape around applyIMRedCount, starting with FamilyIMCountNone;
                    // the action goes into the call and each repository value is wrapped
                    // unchanged.
                    repository.applyIMRedCount(it)
                            .map { GSFamilyResult.FamilyIMCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilyIMCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyIMCountResult.FamilyIMCountNone)
                })
            }

    private
    val familyApplyCountAction =
            ObservableTransformer<GSFamilyAction.FamilyApplyCountAction, GSFamilyResult.FamilyApplyCountResult> {
                it.flatMap({
                    // Same counter shape around applyRedCount, with FamilyApplyCountNone first.
                    repository.applyRedCount(it)
                            .map { GSFamilyResult.FamilyApplyCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilyApplyCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyApplyCountResult.FamilyApplyCountNone)
                })
            }

    private
    val familyApplyClearCountAction =
            ObservableTransformer<GSFamilyAction.FamilyApplyClearCountAction, GSFamilyResult.FamilyApplyClearCountResult> {
                it.flatMap({
                    // Counter shape around applyRedClearCount; its first item is named ApplyNone,
                    // not after the result type, which matters to code matching on the initial
                    // item.
                    repository.applyRedClearCount(it)
                            .map { GSFamilyResult.FamilyApplyClearCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilyApplyClearCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyApplyClearCountResult.ApplyNone)
                })
            }

    private
    /**
     * Call-and-wrap chain around familyDonate: Loading, then Success with the non-null value or
     * Failure. Every donate action is forwarded, so two actions produce two repository calls
     * unless something upstream filters them.
     */
    val familyDonateAction = ObservableTransformer<GSFamilyAction.FamilyDonateAction, GSFamilyResult.FamilyDonateResult> {
        it.flatMap({
            repository
                    .familyDonate(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.FamilyDonateResult.Success(value!!) }
                    .cast(GSFamilyResult.FamilyDonateResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.FamilyDonateResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.FamilyDonateResult.Loading)
        })
    }

    private
    /**
     * Same chain around familyRemind; toObservable and map sit on one line but run in the same
     * order as elsewhere.
     */
    val familyRemindAction = ObservableTransformer<GSFamilyAction.FamilyRemindAction, GSFamilyResult.FamilyRemindResult> {
        it.flatMap({
            repository
                    .familyRemind(it)
                    .toObservable().map { value -> GSFamilyResult.FamilyRemindResult.Success(value!!) }
                    .cast(GSFamilyResult.FamilyRemindResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.FamilyRemindResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.FamilyRemindResult.Loading)
        })
    }

    private
    val familyOwnerRemindAction =
            ObservableTransformer<GSFamilyAction.FamilyOwnerRemindAction, GSFamilyResult.FamilyOwnerRemindResult> {
                it.flatMap({
                    repository
                            .familyOwnerRemind(it)
                            .toObservable()
                            .map { value -> GSFamilyResult.FamilyOwnerRemindResult.Success(value!!) }
                            .cast(GSFamilyResult.FamilyOwnerRemindResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.FamilyOwnerRemindResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyOwnerRemindResult.Loading)
                })
            }

    private
    /**
     * Loading, then Success or Failure for familyUpgradeInfo.
     */
    val familyUpgradeInfoAction =
            ObservableTransformer<GSFamilyAction.FamilyUpgradeInfoAction, GSFamilyResult.FamilyUpgradeInfoResult> {
                it.flatMap({
                    repository.familyUpgradeInfo(it)
                            .toObservable()
                            .map { value -> GSFamilyResult.FamilyUpgradeInfoResult.Success(value!!) }
                            .cast(GSFamilyResult.FamilyUpgradeInfoResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.FamilyUpgradeInfoResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyUpgradeInfoResult.Loading)
                })
            }

    private
    /**
     * Same chain around familyUpgrade; it shares no state with familyUpgradeInfoAction, so both
     * can be in flight at once and their results are independent.
     */
    val familyUpgradeAction =
            ObservableTransformer<GSFamilyAction.FamilyUpgradeAction, GSFamilyResult.FamilyUpgradeResult> {
                it.flatMap({
                    repository
                            .familyUpgrade(it)
                            .toObservable()
                            .map { value -> GSFamilyResult.FamilyUpgradeResult.Success(value!!) }
                            .cast(GSFamilyResult.FamilyUpgradeResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.FamilyUpgradeResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyUpgradeResult.Loading)
                })
            }

    private
    /**
     * Loading, then Success or Failure for familyJewel.
     */
    val familyJewelAction = ObservableTransformer<GSFamilyAction.FamilyJewelAction, GSFamilyResult.FamilyJewelResult> {
        it.flatMap({
            repository.familyJewel(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.FamilyJewelResult.Success(value!!) }
                    .cast(GSFamilyResult.FamilyJewelResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.FamilyJewelResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.FamilyJewelResult.Loading)
        })
    }

    private
    /**
     * Same chain around familyReceive; the map body spans several lines but only wraps the
     * non-null value in Success.
     */
    val familyReceiveAction =
            ObservableTransformer<GSFamilyAction.FamilyReceiveAction, GSFamilyResult.FamilyReceiveResult> {
                it.flatMap({
                    repository
                            .familyReceive(it)
                            .toObservable()
                            .map { value ->
                                GSFamilyResult.FamilyReceiveResult.Success(value!!)
                            }
                            .cast(GSFamilyResult.FamilyReceiveResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.FamilyReceiveResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyReceiveResult.Loading)
                })
            }

    private
    val familySetTaskCountAction =
            ObservableTransformer<GSFamilyAction.FamilySetTaskCountAction, GSFamilyResult.FamilySetTaskCountResult> {
                it.flatMap({
                    // Counter shape as described for familyTaskCountAction, around
                    // setTaskRedCount: no subscribeOn, no error conversion, FamilySetTaskCountNone
                    // first.
                    repository.setTaskRedCount(it)
                            .map { GSFamilyResult.FamilySetTaskCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilySetTaskCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilySetTaskCountResult.FamilySetTaskCountNone)
                })
            }

    private
    val familySetIMCountAction =
            ObservableTransformer<GSFamilyAction.FamilySetIMCountAction, GSFamilyResult.FamilySetIMCountResult> {
                it.flatMap({
                    // Same counter shape around setIMRedCount, with FamilySetIMCountNone first.
                    repository.setIMRedCount(it)
                            .map { GSFamilyResult.FamilySetIMCountResult.Success(it) }
                            .cast(GSFamilyResult.FamilySetIMCountResult::class.java)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilySetIMCountResult.FamilySetIMCountNone)
                })
            }

    private
    /**
     * Loading, then Success or Failure for createFamily; this chain does not consult
     * createFamilyCheckAction, and the two run independently.
     */
    val createFamilyAction = ObservableTransformer<GSFamilyAction.CreateFamilyAction, GSFamilyResult.CreateFamilyResult> {
        it.flatMap({
            repository.createFamily(it)
                    .toObservable()
                    .map { value -> GSFamilyResult.CreateFamilyResult.Success(value!!) }
                    .cast(GSFamilyResult.CreateFamilyResult::class.java)
                    .onErrorReturn { throwable -> GSFamilyResult.CreateFamilyResult.Failure(throwable) }
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(GSFamilyResult.CreateFamilyResult.Loading)
        })
    }

    private
    /**
     * Loading, then Success or Failure for createFamilyCheck; the wrapping in Success spans
     * several lines but adds nothing beyond the !!.
     */
    val createFamilyCheckAction =
            ObservableTransformer<GSFamilyAction.CreateFamilyCheckAction, GSFamilyResult.CreateFamilyCheckResult> {
                it.flatMap({
                    repository
                            .createFamilyCheck(it)
                            .toObservable()
                            .map { value ->
                                GSFamilyResult.CreateFamilyCheckResult.Success(
                                        value!!)
                            }
                            .cast(GSFamilyResult.CreateFamilyCheckResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.CreateFamilyCheckResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.CreateFamilyCheckResult.Loading)
                })
            }

    private
    /**
     * Last of the call-and-wrap chains: Loading, then Success with the familyFighting value or
     * Failure.
     */
    val familyFightingAction =
            ObservableTransformer<GSFamilyAction.FamilyFightingAction, GSFamilyResult.FamilyFightingResult> {
                it.flatMap({
                    repository.familyFighting(it)
                            .toObservable()
                            .map { value -> GSFamilyResult.FamilyFightingResult.Success(value!!) }
                            .cast(GSFamilyResult.FamilyFightingResult::class.java)
                            .onErrorReturn { throwable -> GSFamilyResult.FamilyFightingResult.Failure(throwable) }
                            .subscribeOn(schedulerProvider.ioScheduler)
                            .observeOn(schedulerProvider.mainThreadScheduler)
                            .startWith(GSFamilyResult.FamilyFightingResult.Loading)
                })
            }

    // Registers each action type with the transformer that handles it.
    fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder) {
        // Each action class is paired with one transformer, and every transformer declared above
        // is registered once; since all of them are private, one left out here would never be
        // subscribed.
        connectionsBuilder.addProcessor(GSFamilyAction.InitAction::class.java, initAction)
        connectionsBuilder.addProcessor(GSFamilyAction.InitRecommendAction::class.java, initRecommendAction)
        connectionsBuilder.addProcessor(GSFamilyAction.LoadFamilyHomeDataAction::class.java, loadFamilyHomeDataAction)
        connectionsBuilder.addProcessor(GSFamilyAction.SearchFamilyDataAction::class.java, searchFamilyDataAction)
        connectionsBuilder.addProcessor(GSFamilyAction.LoadFamilyInfoDataAction::class.java, loadFamilyInfoDataAction)
        connectionsBuilder.addProcessor(GSFamilyAction.LoadFamilySettingDataAction::class.java, loadFamilySettingDataAction)
        connectionsBuilder.addProcessor(GSFamilyAction.OutFamilyAction::class.java, outFamilyAction)
        connectionsBuilder.addProcessor(GSFamilyAction.SetLevelAction::class.java, setLevelAction)
        connectionsBuilder.addProcessor(GSFamilyAction.CheckUserFamilyAction::class.java, checkUserFamilyAction)
        connectionsBuilder.addProcessor(GSFamilyAction.RemoveMemberAction::class.java, removeMemberAction)
        connectionsBuilder.addProcessor(GSFamilyAction.SaveFamilySettingAction::class.java, saveFamilySettingAction)
        connectionsBuilder.addProcessor(GSFamilyAction.ApplyFamilyAction::class.java, applyFamilyAction)
        connectionsBuilder.addProcessor(GSFamilyAction.ApplyFamilyManagerAction::class.java, applyFamilyManagerAction)
        connectionsBuilder.addProcessor(GSFamilyAction.MemberChangeAction::class.java, memberChangeAction)
        connectionsBuilder.addProcessor(GSFamilyAction.MemberIdentityChangeAction::class.java, memberIdentityChangeAction)
        // The key is FamilyInfoChangeAction while the field is familyInfoChangeSubjectAction; the
        // pairing comes from this argument list, not from the names.
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyInfoChangeAction::class.java, familyInfoChangeSubjectAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyApplyCountAction::class.java, familyApplyCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyTaskCountAction::class.java, familyTaskCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyIMCountAction::class.java, familyIMCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyApplyClearCountAction::class.java, familyApplyClearCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilySetTaskCountAction::class.java, familySetTaskCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilySetIMCountAction::class.java, familySetIMCountAction)
        connectionsBuilder.addProcessor(GSFamilyAction.CreateFamilyAction::class.java, createFamilyAction)
        connectionsBuilder.addProcessor(GSFamilyAction.CreateFamilyCheckAction::class.java, createFamilyCheckAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyFightingAction::class.java, familyFightingAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyDonateAction::class.java, familyDonateAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyRemindAction::class.java, familyRemindAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyOwnerRemindAction::class.java, familyOwnerRemindAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyUpgradeInfoAction::class.java, familyUpgradeInfoAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyUpgradeAction::class.java, familyUpgradeAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyJewelAction::class.java, familyJewelAction)
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyReceiveAction::class.java, familyReceiveAction)
        // Registration order differs from declaration order; none of the transformers reads
        // another's output.
        connectionsBuilder.addProcessor(GSFamilyAction.FamilyApplyChangeAction::class.java, familyApplyChangeSubjectAction)
    }
}
