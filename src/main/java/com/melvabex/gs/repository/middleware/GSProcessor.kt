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
import com.melvabex.gs.repository.middleware.result.GSCommonResult as R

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

    override fun connections(connectionsBuilder: ConnectionsBuilder) = with(connectionsBuilder) {
        addProcessor(GSCommonAction.CheckServerAction::class.java, request({ repository.checkServer(it).toObservable() },
                R.CheckServerResult::Success, R.CheckServerResult::Failure, R.CheckServerResult.InFlight))
        addProcessor(GSCommonAction.CheckChannelAction::class.java, request({ repository.checkChannelServer(it).toObservable() },
                R.CheckChannelResult::Success, R.CheckChannelResult::Failure, R.CheckChannelResult.InFlight))
        addProcessor(GSCommonAction.CheckSessionAction::class.java, request({ repository.checkSession(it).toObservable() },
                R.CheckSessionResult::Success, R.CheckSessionResult::Failure, R.CheckSessionResult.InFlight))
        addProcessor(GSCommonAction.CheckWebZipFileAction::class.java, request({ repository.checkWebZipFile(it).toObservable() },
                CheckWebZip.CheckWebZipFileResult::Success, CheckWebZip.CheckWebZipFileResult::Failure, CheckWebZip.CheckWebZipFileResult.InFlight))
        addProcessor(GSCommonAction.DelayAction::class.java, request({ repository.delay(it).toObservable() },
                R.DelayResult::Success, R.DelayResult::Failure, R.DelayResult.InFlight))
        addProcessor(GSCommonAction.PreferencesStateAction::class.java, request({ repository.preferencesStateAction(it).toObservable() },
                R.PreferencesStateResult::Success, R.PreferencesStateResult::Failure, R.PreferencesStateResult.InFlight))
        addProcessor(GSCommonAction.SelectTabAction::class.java, request({ repository.selectTab(it).toObservable() },
                R.SelectTabResult::Success, R.SelectTabResult::Failure, R.SelectTabResult.InFlight))
        addProcessor(GSCommonAction.GetIMReadCountAction::class.java, request({ repository.getIMReadCount(it).toObservable() },
                R.IMReadCountResult::Success, R.IMReadCountResult::Failure, R.IMReadCountResult.InFlight))
        addProcessor(GSCommonAction.RegisterReadCountAction::class.java, request({ repository.registerIMReadCount(it) },
                R.IMReadCountResult::Success, R.IMReadCountResult::Failure, R.IMReadCountResult.InFlight))
        addProcessor(GSCommonAction.RegisterUserLevelAction::class.java, request({ repository.registerUserLevel(it).toObservable<Unit>().concatWith(Observable.just(Unit)) },
                { R.RegisterUserLevelResult.Success }, R.RegisterUserLevelResult::Failure, R.RegisterUserLevelResult.InFlight))
        addProcessor(GSCommonAction.SendHeartAction::class.java, request({ repository.heartbeat(it).toObservable() },
                R.HeartbeatResult::Success, R.HeartbeatResult::Failure, R.HeartbeatResult.InFlight))
        addProcessor(GSCommonAction.CheckSignAction::class.java, request({ repository.checkSign(it).toObservable() },
                R.CheckSignResult::Success, R.CheckSignResult::Failure, R.CheckSignResult.InFlight))
        addProcessor(GSCommonAction.CheckHallPopWindowAction::class.java, request({ repository.checkHallPopWindow(it).toObservable() },
                CheckHallPopWindowMapper.getInstance()::apply, R.CheckHallPopWindowResult::Failure, R.CheckHallPopWindowResult.InFlight))
        addProcessor(GSCommonAction.RegisterHallPopWindowAction::class.java, request({ repository.checkHallPopWindowPublishSubject },
                { R.CheckHallPopWindowResult.Success(listOf(it)) }, R.CheckHallPopWindowResult::Failure, R.CheckHallPopWindowResult.InFlight))
        addProcessor(GSCommonAction.SetHallPopWindowStateAction::class.java, request({ repository.setHallPopWindowState(it).toObservable() },
                R.SetHallPopWindowStateResult::Success, R.SetHallPopWindowStateResult::Failure, R.SetHallPopWindowStateResult.InFlight))
        addProcessor(GSCommonAction.GetCheckNotificationEnabledAction::class.java, request({ repository.checkNotificationEnabled(it).toObservable() },
                R.GetResultNotifiyResult::Success, R.GetResultNotifiyResult::Failure, R.GetResultNotifiyResult.InFlight))
        addProcessor(GSCommonAction.ShareAction::class.java, request({ repository.share(it).toObservable() },
                R.ShareResult::Success, R.ShareResult::Failure, R.ShareResult.InFlight))
        addProcessor(GSCommonAction.CheckRelationAction::class.java, request({ repository.checkRelation(it).toObservable() },
                R.CheckRelationResult::Success, R.CheckRelationResult::Failure, R.CheckRelationResult.InFlight))
        addProcessor(GSCommonAction.YouthModeActionOn::class.java, request({ repository.youthModeSwitchOn(it).toObservable() },
                R.YouthModeOnResult::Success, R.YouthModeOnResult::Failure, R.YouthModeOnResult.InFlight))
        addProcessor(GSCommonAction.YouthModeActionOff::class.java, request({ repository.youthModeSwitchOff(it).toObservable() },
                R.YouthModeOffResult::Success, R.YouthModeOffResult::Failure, R.YouthModeOffResult.InFlight))
        addProcessor(GSCommonAction.SelectYouthModeAction::class.java, request({ repository.youthModeSwitchSelect(it).toObservable() },
                R.YouthModeSelectResult::Success, R.YouthModeSelectResult::Failure, R.YouthModeSelectResult.InFlight))
        addProcessor(GSCommonAction.YouthModeChangesAction::class.java, request({ repository.youthModeChangeSubject },
                R.YouthModeChangesResult::Success, R.YouthModeChangesResult::Failure, R.YouthModeChangesResult.InFlight))
        addProcessor(GSCommonAction.RealNameSwitchAction::class.java, request({ repository.getRealNameSwitch(it).toObservable() },
                R.RealNameSwitchResult::Success, R.RealNameSwitchResult::Failure, R.RealNameSwitchResult.InFlight))
        addProcessor(GSCommonAction.RechargeEntranceAction::class.java, request({ repository.getRechargeEntranceConfig(it).toObservable() },
                R.GetRechargeEntranceResult::Success, R.GetRechargeEntranceResult::Failure, R.GetRechargeEntranceResult.InFlight))
        addProcessor(GSCommonAction.GetFamilyConfigAction::class.java, request({ repository.getFamilyConfig(it).toObservable() },
                R.GetFamilyConfigResult::Success, R.GetFamilyConfigResult::Failure, R.GetFamilyConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilyPlusConfigAction::class.java, request({ repository.getFamilyPlusConfig(it).toObservable() },
                R.GetFamilyPlusConfigResult::Success, R.GetFamilyPlusConfigResult::Failure, R.GetFamilyPlusConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilyDonateConfigAction::class.java, request({ repository.getFamilyDonateConfig(it).toObservable() },
                R.GetFamilyDonateConfigResult::Success, R.GetFamilyDonateConfigResult::Failure, R.GetFamilyDonateConfigResult.InFlight))
        addProcessor(GSCommonAction.GetFamilySetLevelConfigAction::class.java, request({ repository.getFamilySetLevelConfig(it).toObservable() },
                R.GetFamilySetLevelConfigResult::Success, R.GetFamilySetLevelConfigResult::Failure, R.GetFamilySetLevelConfigResult.InFlight))
        gameProcessor.connections(this)
        familyProcessor.connections(this)
        userProcessor.connections(this)
        webProcessor.connections(this)
    }
}
