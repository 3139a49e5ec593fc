/*
 * Maps every common action class to its results through request. request runs the repository call
 * on the IO scheduler, delivers on the main thread, emits that action's InFlight first, and turns
 * an error into its Failure. The repository's Single calls become one-result streams, while
 * registrations that read a repository stream, such as checkHallPopWindowPublishSubject,
 * youthModeChangeSubject and the registered read count, emit one Success per value. Afterwards,
 * connections hands the same builder to the game, family, user and web processors, so all action
 * types are registered in one place.
 */
package com.melvabex.gs.repository.middleware

import com.melvabex.gs.repository.middleware.gameresult.CheckWebZip
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.melvabex.gs.repository.mvi.MviAction
import com.melvabex.gs.repository.mvi.MviProcessor
import com.melvabex.gs.repository.mvi.MviResult
import com.melvabex.gs.repository.mvi.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import com.melvabex.gs.repository.middleware.result.GSCommonResult

/**
 * The one MviProcessor of the app: the common actions are answered here from GSCommonRepository,
 * the game, family, user and web actions by their own processors.
 */
internal class GSProcessor(
        private val repository: GSCommonRepository,
        private val schedulerProvider: SchedulerProvider,
        private val gameProcessor: GSGameProcessor,
        private val familyProcessor: GSFamilyProcessor,
        private val userProcessor: GSUserProcessor,
        private val webProcessor: GSWebProcessor
) : MviProcessor() {

    /**
     * Each action gets its own inner stream: InFlight first, then Success for each value, or
     * Failure for an error, so one failed request leaves the action stream alive.
     */
    private fun <A : MviAction, T : Any, O : MviResult> request(
            call: (A) -> Observable<T>, success: (T) -> O, failure: (Throwable) -> O, inFlight: O
    ) = ObservableTransformer<A, O> { actions ->
        actions.flatMap { action ->
            call(action)
                    .map(success)
                    .onErrorReturn(failure)
                    .subscribeOn(schedulerProvider.ioScheduler)
                    .observeOn(schedulerProvider.mainThreadScheduler)
                    .startWith(inFlight)
        }
    }

    /**
     * Each addProcessor line pairs an action class with a transformer built by request; the lambda
     * receives the action, so its fields reach the repository call.
     */
    override fun connections(connectionsBuilder: ConnectionsBuilder) = with(connectionsBuilder) {
        // A CheckServerAction produces InFlight, then Success with the checked value or Failure
        // with the error. Because request uses flatMap, a second CheckServerAction does not cancel
        // the first, and their results can interleave.
        addProcessor(GSCommonAction.CheckServerAction::class.java, request({ repository.checkServer(it).toObservable() },
                GSCommonResult.CheckServerResult::Success, GSCommonResult.CheckServerResult::Failure, GSCommonResult.CheckServerResult.InFlight))
        addProcessor(GSCommonAction.CheckChannelAction::class.java, request({ repository.checkChannelServer(it).toObservable() },
                GSCommonResult.CheckChannelResult::Success, GSCommonResult.CheckChannelResult::Failure, GSCommonResult.CheckChannelResult.InFlight))
        addProcessor(GSCommonAction.CheckSessionAction::class.java, request({ repository.checkSession(it).toObservable() },
                GSCommonResult.CheckSessionResult::Success, GSCommonResult.CheckSessionResult::Failure, GSCommonResult.CheckSessionResult.InFlight))
        // These results come from CheckWebZip, not GSCommonResult, so reducers must match
        // CheckWebZip.CheckWebZipFileResult for the zip check.
        addProcessor(GSCommonAction.CheckWebZipFileAction::class.java, request({ repository.checkWebZipFile(it).toObservable() },
                CheckWebZip.CheckWebZipFileResult::Success, CheckWebZip.CheckWebZipFileResult::Failure, CheckWebZip.CheckWebZipFileResult.InFlight))
        addProcessor(GSCommonAction.DelayAction::class.java, request({ repository.delay(it).toObservable() },
                GSCommonResult.DelayResult::Success, GSCommonResult.DelayResult::Failure, GSCommonResult.DelayResult.InFlight))
        addProcessor(GSCommonAction.PreferencesStateAction::class.java, request({ repository.preferencesStateAction(it).toObservable() },
                GSCommonResult.PreferencesStateResult::Success, GSCommonResult.PreferencesStateResult::Failure, GSCommonResult.PreferencesStateResult.InFlight))
        addProcessor(GSCommonAction.SelectTabAction::class.java, request({ repository.selectTab(it).toObservable() },
                GSCommonResult.SelectTabResult::Success, GSCommonResult.SelectTabResult::Failure, GSCommonResult.SelectTabResult.InFlight))
        // Both this one-off read and the registration below produce IMReadCountResult, so a
        // reducer cannot tell a single fetch from a registered update.
        addProcessor(GSCommonAction.GetIMReadCountAction::class.java, request({ repository.getIMReadCount(it).toObservable() },
                GSCommonResult.IMReadCountResult::Success, GSCommonResult.IMReadCountResult::Failure, GSCommonResult.IMReadCountResult.InFlight))
        // registerIMReadCount already returns an Observable and is used as is, so every count it
        // emits becomes its own Success.
        addProcessor(GSCommonAction.RegisterReadCountAction::class.java, request({ repository.registerIMReadCount(it) },
                GSCommonResult.IMReadCountResult::Success, GSCommonResult.IMReadCountResult::Failure, GSCommonResult.IMReadCountResult.InFlight))
        // The call's values are followed by one Unit once it completes, so a call that completes
        // without values, as a Completable does, still yields exactly one Success rather than
        // InFlight alone. Success is an object, so the lambda ignores its argument.
        addProcessor(GSCommonAction.RegisterUserLevelAction::class.java, request({ repository.registerUserLevel(it).toObservable<Unit>().concatWith(Observable.just(Unit)) },
                { GSCommonResult.RegisterUserLevelResult.Success }, GSCommonResult.RegisterUserLevelResult::Failure, GSCommonResult.RegisterUserLevelResult.InFlight))
        addProcessor(GSCommonAction.SendHeartAction::class.java, request({ repository.heartbeat(it).toObservable() },
                GSCommonResult.HeartbeatResult::Success, GSCommonResult.HeartbeatResult::Failure, GSCommonResult.HeartbeatResult.InFlight))
        addProcessor(GSCommonAction.CheckSignAction::class.java, request({ repository.checkSign(it).toObservable() },
                GSCommonResult.CheckSignResult::Success, GSCommonResult.CheckSignResult::Failure, GSCommonResult.CheckSignResult.InFlight))
        // The bound reference evaluates getInstance() once when connections runs, and that mapper
        // instance builds every Success for this action.
        addProcessor(GSCommonAction.CheckHallPopWindowAction::class.java, request({ repository.checkHallPopWindow(it).toObservable() },
                CheckHallPopWindowMapper.getInstance()::apply, GSCommonResult.CheckHallPopWindowResult::Failure, GSCommonResult.CheckHallPopWindowResult.InFlight))
        // Each value the subject emits becomes Success with a one-element list, the same result
        // type CheckHallPopWindowAction yields. Every RegisterHallPopWindowAction adds another
        // subscription, and an error ends that subscription with one Failure.
        addProcessor(GSCommonAction.RegisterHallPopWindowAction::class.java, request({ repository.checkHallPopWindowPublishSubject },
                { GSCommonResult.CheckHallPopWindowResult.Success(listOf(it)) }, GSCommonResult.CheckHallPopWindowResult::Failure, GSCommonResult.CheckHallPopWindowResult.InFlight))
        addProcessor(GSCommonAction.SetHallPopWindowStateAction::class.java, request({ repository.setHallPopWindowState(it).toObservable() },
                GSCommonResult.SetHallPopWindowStateResult::Success, GSCommonResult.SetHallPopWindowStateResult::Failure, GSCommonResult.SetHallPopWindowStateResult.InFlight))
        addProcessor(GSCommonAction.GetCheckNotificationEnabledAction::class.java, request({ repository.checkNotificationEnabled(it).toObservable() },
                GSCommonResult.GetResultNotifiyResult::Success, GSCommonResult.GetResultNotifiyResult::Failure, GSCommonResult.GetResultNotifiyResult.InFlight))
        addProcessor(GSCommonAction.ShareAction::class.java, request({ repository.share(it).toObservable() },
                GSCommonResult.ShareResult::Success, GSCommonResult.ShareResult::Failure, GSCommonResult.ShareResult.InFlight))
        addProcessor(GSCommonAction.CheckRelationAction::class.java, request({ repository.checkRelation(it).toObservable() },
                GSCommonResult.CheckRelationResult::Success, GSCommonResult.CheckRelationResult::Failure, GSCommonResult.CheckRelationResult.InFlight))
        // Turning youth mode on, turning it off and selecting it each have their own result types,
        // so each outcome reaches the reducer distinctly.
        addProcessor(GSCommonAction.YouthModeActionOn::class.java, request({ repository.youthModeSwitchOn(it).toObservable() },
                GSCommonResult.YouthModeOnResult::Success, GSCommonResult.YouthModeOnResult::Failure, GSCommonResult.YouthModeOnResult.InFlight))
        addProcessor(GSCommonAction.YouthModeActionOff::class.java, request({ repository.youthModeSwitchOff(it).toObservable() },
                GSCommonResult.YouthModeOffResult::Success, GSCommonResult.YouthModeOffResult::Failure, GSCommonResult.YouthModeOffResult.InFlight))
        addProcessor(GSCommonAction.SelectYouthModeAction::class.java, request({ repository.youthModeSwitchSelect(it).toObservable() },
                GSCommonResult.YouthModeSelectResult::Success, GSCommonResult.YouthModeSelectResult::Failure, GSCommonResult.YouthModeSelectResult.InFlight))
        // The property is read each time the action arrives; each registration emits Success for
        // every change until the subject errors or completes.
        addProcessor(GSCommonAction.YouthModeChangesAction::class.java, request({ repository.youthModeChangeSubject },
                GSCommonResult.YouthModeChangesResult::Success, GSCommonResult.YouthModeChangesResult::Failure, GSCommonResult.YouthModeChangesResult.InFlight))
        addProcessor(GSCommonAction.RealNameSwitchAction::class.java, request({ repository.getRealNameSwitch(it).toObservable() },
                GSCommonResult.RealNameSwitchResult::Success, GSCommonResult.RealNameSwitchResult::Failure, GSCommonResult.RealNameSwitchResult.InFlight))
        addProcessor(GSCommonAction.RechargeEntranceAction::class.java, request({ repository.getRechargeEntranceConfig(it).toObservable() },
                GSCommonResult.GetRechargeEntranceResult::Success, GSCommonResult.GetRechargeEntranceResult::Failure, GSCommonResult.GetRechargeEntranceResult.InFlight))
        // The four family config requests each map to their own result type, so one config failing
        // leaves the others' results untouched.
        addProcessor(GSCommonAction.GetFamilyConfigAction::class.java, request({ repository.getFamilyConfig(it).toObservable() },
                GSCommonResult.GetFamilyConfigResult::Success, GSCommonResult.GetFamilyConfigResult::Failure, GSCommonResult.GetFamilyConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilyPlusConfigAction::class.java, request({ repository.getFamilyPlusConfig(it).toObservable() },
                GSCommonResult.GetFamilyPlusConfigResult::Success, GSCommonResult.GetFamilyPlusConfigResult::Failure, GSCommonResult.GetFamilyPlusConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilyDonateConfigAction::class.java, request({ repository.getFamilyDonateConfig(it).toObservable() },
                GSCommonResult.GetFamilyDonateConfigResult::Success, GSCommonResult.GetFamilyDonateConfigResult::Failure, GSCommonResult.GetFamilyDonateConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilySetLevelConfigAction::class.java, request({ repository.getFamilySetLevelConfig(it).toObservable() },
                GSCommonResult.GetFamilySetLevelConfigResult::Success, GSCommonResult.GetFamilySetLevelConfigResult::Failure, GSCommonResult.GetFamilySetLevelConfigResult.InFlight))
        // The same builder is passed on, so the sub-processors' action classes are registered next
        // to the common ones; the order of these four calls only sets the order of registration.
        gameProcessor.connections(this)
        familyProcessor.connections(this)
        userProcessor.connections(this)
        webProcessor.connections(this)
    }
}
