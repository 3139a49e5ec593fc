/*
 * Routes family-feature requests to one of two FamilyService backends and turns successful changes
 * into refresh signals. Tab-group setup comes from the local service, while every other
 * FamilyService call goes to the remote service. After certain remote calls succeed, a value is
 * pushed on one of four PublishSubjects so listeners can reload; failed calls pass through without
 * any signal. The red-dot counters live on subjects owned by the socket: the read methods hand out
 * those streams, and the set methods push a new count into them once subscribed.
 */
package com.melvabex.gs.repository.data.family.api

import com.obronix.common.network.api.BaseModel
import com.melvabex.gs.repository.data.family.FamilyApplyManager
import com.melvabex.gs.repository.data.family.FamilyChatDisturb
import com.melvabex.gs.repository.data.family.FamilyError
import com.melvabex.gs.repository.data.family.FamilyLevel
import com.melvabex.gs.repository.data.family.GSFamily
import com.melvabex.gs.repository.data.family.GSFamilyJewel
import com.melvabex.gs.repository.data.family.GSFamilyReceive
import com.melvabex.gs.repository.data.family.GSFamilyRemind
import com.melvabex.gs.repository.data.family.GSFamilyUpgradeInfo
import com.melvabex.gs.repository.data.family.TabGroup
import com.melvabex.gs.repository.data.family.TabGroupRecommend
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gs.repository.source.socket.FamilyApplyCountSocket
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class GSFamilyRepository(
        private val local: FamilyService,
        private val remote: FamilyService,
        private val socket: FamilyApplyCountSocket
) : FamilyService {

    /**
     * Signals that family info should reload. It fires after removeMember and after
     * applyFamilyManager with audit 2. A PublishSubject keeps no last value, so only observers
     * already subscribed when it fires receive the signal.
     */
    val familyInfoChangeSubject: PublishSubject<Boolean> = PublishSubject.create()


    /**
     * Fired only by setLevelMember.
     */
    val memberChangeSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Pairs true with the family id from applyFamily's action, e.g. (true, 42) after applying to
     * family 42.
     */
    val familyApplyChangeSubject: PublishSubject<Pair<Boolean, Long>> = PublishSubject.create()

    /**
     * Fired after saveFamilySetting and after the fighting, donate, owner-remind, upgrade, jewel
     * and receive calls succeed.
     */
    val memberIdentityChangeSubject: PublishSubject<Boolean> = PublishSubject.create()


    /**
     * Tab setup is read from the local service, unlike the calls below, which use remote.
     */
    override fun init(action: GSFamilyAction.InitAction): Single<TabGroup> {
        return local.init(action)
    }

    override fun initRecommend(action: GSFamilyAction.InitRecommendAction): Single<TabGroupRecommend> {
        return local.initRecommend(action)
    }

    override fun loadFamily(action: GSFamilyAction.LoadFamilyHomeDataAction): Single<ArrayList<GSFamily>> {
        return remote.loadFamily(action)
    }

    override fun searchFamily(action: GSFamilyAction.SearchFamilyDataAction): Single<ArrayList<GSFamily>> {
        return remote.searchFamily(action)
    }

    override fun loadFamilyInfo(action: GSFamilyAction.LoadFamilyInfoDataAction): Single<ArrayList<GSFamily>> {
        return remote.loadFamilyInfo(action)
    }

    override fun loadFamilySettingInfo(action: GSFamilyAction.LoadFamilySettingDataAction): Single<GSFamily.Setting> {
        return remote.loadFamilySettingInfo(action)
    }

    override fun outFamily(action: GSFamilyAction.OutFamilyAction): Single<Boolean> {
        return remote.outFamily(action)
    }

    override fun setLevelMember(action: GSFamilyAction.SetLevelAction): Single<FamilyLevel> {
        // doOnSuccess runs the notification before the result reaches the subscriber. If the
        // remote call errors, no member-change signal is sent. Nothing happens until the returned
        // Single is subscribed.
        return remote.setLevelMember(action).doOnSuccess {
            memberChangeSubject.onNext(true)
        }

    }

    override fun checkUserFamily(action: GSFamilyAction.CheckUserFamilyAction): Single<Boolean> {
        return remote.checkUserFamily(action)
    }

    override fun removeMember(action: GSFamilyAction.RemoveMemberAction): Single<Boolean> {
        return remote.removeMember(action).doOnSuccess {
            familyInfoChangeSubject.onNext(true)
        }
    }

    override fun saveFamilySetting(action: GSFamilyAction.SaveFamilySettingAction): Single<Boolean> {
        return remote.saveFamilySetting(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun applyFamily(action: GSFamilyAction.ApplyFamilyAction): Single<Boolean> {
        return remote.applyFamily(action).doOnSuccess {
            // The id is taken from the request action rather than the Boolean response, so
            // listeners can tell which family was applied to.
            familyApplyChangeSubject.onNext(Pair(true, action.familyId))
        }

    }

    override fun applyFamilyManager(action: GSFamilyAction.ApplyFamilyManagerAction): Single<FamilyApplyManager> {
        return remote.applyFamilyManager(action).doOnSuccess {
            // Only audit 2 refreshes the family info. Other manager-apply audits complete without
            // any notification.
            if (action.audit == 2) {
                familyInfoChangeSubject.onNext(true)
            }
        }
    }

    override fun createFamily(action: GSFamilyAction.CreateFamilyAction): Single<Long> {
        return remote.createFamily(action)
    }

    override fun createFamilyCheck(action: GSFamilyAction.CreateFamilyCheckAction): Single<Boolean> {
        return remote.createFamilyCheck(action)
    }

    override fun familyFighting(action: GSFamilyAction.FamilyFightingAction): Single<FamilyError> {
        // A remote error skips the identity-change signal, the same as in the other doOnSuccess
        // wrappers.
        return remote.familyFighting(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun familyDonate(action: GSFamilyAction.FamilyDonateAction): Single<FamilyError> {
        return remote.familyDonate(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun familyRemind(action: GSFamilyAction.FamilyRemindAction): Single<GSFamilyRemind> {
        return remote.familyRemind(action)
    }

    override fun familyOwnerRemind(action: GSFamilyAction.FamilyOwnerRemindAction): Single<Boolean> {
        return remote.familyOwnerRemind(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun familyUpgradeInfo(action: GSFamilyAction.FamilyUpgradeInfoAction): Single<GSFamilyUpgradeInfo> {
        return remote.familyUpgradeInfo(action)
    }

    override fun familyUpgrade(action: GSFamilyAction.FamilyUpgradeAction): Single<Boolean> {
        return remote.familyUpgrade(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun familyJewel(action: GSFamilyAction.FamilyJewelAction): Single<GSFamilyJewel> {
        return remote.familyJewel(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun familyReceive(action: GSFamilyAction.FamilyReceiveAction): Single<GSFamilyReceive> {
        return remote.familyReceive(action).doOnSuccess {
            memberIdentityChangeSubject.onNext(true)
        }
    }

    override fun setFamilyDisturb(action: GSFamilyAction.FamilySetDisturbAction): Single<BaseModel> {
        return remote.setFamilyDisturb(action)
    }

    override fun getfamilyDisturbState(action: GSFamilyAction.FamilyGetDisturbAction): Single<FamilyChatDisturb> {
        return remote.getfamilyDisturbState(action)
    }


    /**
     * Returns the socket's subject itself. Subscribers then see every count pushed afterwards,
     * including the reset from applyRedClearCount.
     */
    fun applyRedCount(action: GSFamilyAction.FamilyApplyCountAction): Observable<Int> {
        return socket.applicationCountSubject
    }


    fun applyRedClearCount(action: GSFamilyAction.FamilyApplyClearCountAction): Observable<Int> {
        // Wrapping the write in just(...).map defers it: the counter is reset to 0 only when the
        // returned Observable is subscribed, once per subscription, and the stream then emits that
        // 0.
        return Observable.just(action).map {
            socket.applicationCountSubject.onNext(0)
            0
        }
    }

    fun applyTaskRedCount(action: GSFamilyAction.FamilyTaskCountAction): Observable<Int> {
        // Task-count stream fed by the socket and by setTaskRedCount.
        return socket.applicationTaskCountSubject
    }

    fun setTaskRedCount(action: GSFamilyAction.FamilySetTaskCountAction): Observable<Int> {
        // Same deferred pattern: on subscribe, it.count is pushed to task listeners and echoed to
        // the caller. For example, count 3 reaches both as 3.
        return Observable.just(action).map {
            socket.applicationTaskCountSubject.onNext(it.count)
            it.count
        }
    }

    fun setIMRedCount(action: GSFamilyAction.FamilySetIMCountAction): Observable<Int> {
        // Works like setTaskRedCount, but writes to the IM counter that applyIMRedCount exposes.
        return Observable.just(action).map {
            socket.applicationIMCountSubject.onNext(it.count)
            it.count
        }
    }

    fun applyIMRedCount(action: GSFamilyAction.FamilyIMCountAction): Observable<Int> {
        // As with the other read methods, this is the live subject, with no replay of earlier
        // counts.
        return socket.applicationIMCountSubject
    }
}
