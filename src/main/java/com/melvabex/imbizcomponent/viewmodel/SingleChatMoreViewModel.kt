/*
 * Reads and sets a conversation's do-not-disturb flag through the family repository, and pulls,
 * releases or checks a blacklist entry through UserActionApi. Disturb calls run on the io
 * scheduler, deliver on the main thread and are collected in disposables. Blacklist calls go
 * through LiveDataSubscriber, which is given blackListAction, and are not collected. Results reach
 * observers as Resource values in four LiveData fields, with (tag, success) pairs for the set and
 * pull actions.
 */
package com.melvabex.imbizcomponent.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.obronix.common.network.api.BaseModel
import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.gs.repository.data.family.FamilyChatDisturb
import com.melvabex.gs.repository.data.family.api.GSFamilyRepository
import com.melvabex.gs.repository.middleware.action.GSFamilyAction
import com.melvabex.gscommoncomponent.api.useraction.GsChatPullBlackEntity
import com.melvabex.gscommoncomponent.api.useraction.GsUserCheckBlackEntity
import com.melvabex.gscommoncomponent.api.useraction.UserActionApi
import com.melvabex.gscommoncomponent.d.addTo
import com.melvabex.gsbasecomponent.http.Resource
import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.gsbasecomponent.resource.LiveDataSubscriber
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.java.KoinJavaComponent

class SingleChatMoreViewModel : BaseViewModel() {
    /**
     * After dispose() this composite cannot be reused: RxJava's CompositeDisposable disposes
     * anything added to it later.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // TYPE_IN and TYPE_OUT are the first element of blackListAction pairs, marking a pull-in
        // or a release result.
        const val TYPE_IN = "in"
        const val TYPE_OUT = "out"
        // Passed as tags to openDisturb or closeDisturb, it selects flag 1 in the request, and any
        // other string selects 0. closeDisturb also posts it as its success tag.
        const val NO_DISTURBING = "no_disturbing"
        const val EMPTY_TAG = ""

        // Sent as the scope string in every blacklist request made here.
        const val ALL_TAG = "all"
        const val CHAT_TAG = "chat"

    }

    /**
     * Koin resolves this lazily on first access, so the first disturb call throws if no
     * GSFamilyRepository definition is registered.
     */
    private val familyRepository: GSFamilyRepository by KoinJavaComponent.inject(GSFamilyRepository::class.java)

    private var userActionApi = UserActionApi()
    /**
     * Written only by checkinInBlackList, even though that call's subscriber is built with
     * blackListAction.
     */
    var isInBlackList = MutableLiveData<Resource<Boolean>>()
    /**
     * Written only by selectDisturbState; a null response becomes false.
     */
    var isOpenDisturb = MutableLiveData<Resource<Boolean>>()
    var blackListAction =
        MutableLiveData<Resource<Pair<String, Boolean>>>()

    /**
     * Written by openDisturb and closeDisturb. Errors raised by the request go to the empty
     * handlers and post nothing here.
     */
    var disturbAction =
        MutableLiveData<Resource<Pair<String, Boolean>>>()


    /**
     * Posts the fetched flag to isOpenDisturb. The action receives peer_id first and owner_id
     * second, the reverse of this method's parameter order, which is also the case in the two set
     * calls.
     */
    @SuppressLint("CheckResult")
    fun selectDisturbState(owner_id: Long, peer_id: Long, conv_type: Int) {
        familyRepository
            .getfamilyDisturbState(
                GSFamilyAction.FamilyGetDisturbAction(
                    peer_id,
                    owner_id,
                    conv_type
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data: FamilyChatDisturb? ->
                isOpenDisturb.setValue(
Resource.success(
                        data?.isDisturb ?:false
                    )
                )

            }, SelectDisturbErrorHandler).addTo(disposables)
    }

    /**
     * Uses the same setFamilyDisturb request as openDisturb. Only the tag posted on success differs.
     */
    @SuppressLint("CheckResult")
    fun closeDisturb(owner_id: Long, peer_id: Long, tags: String, conv_type: Int) {
        // The flag comes from tags, not from which method is called: tags = NO_DISTURBING sends 1,
        // and tags = "" sends 0.
        familyRepository.setFamilyDisturb(
            GSFamilyAction.FamilySetDisturbAction(
                peer_id,
                if (tags == NO_DISTURBING) 1 else 0,
                owner_id,
                conv_type
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: BaseModel? ->
                if (resp?.isSuccess() == true) {
                    // Success posts NO_DISTURBING whatever flag was sent.
                    disturbAction.setValue(
Resource.success(
                            Pair(
                                NO_DISTURBING,
                                true
                            )
                        )
                    )
                } else {
                    // A non-success or null response is still wrapped in Resource.success; only
                    // the false in the pair reports the failure.
                    disturbAction.setValue(
Resource.success(
                            Pair(
                                EMPTY_TAG,
                                false
                            )
                        )
                    )
                }
            }, CloseDisturbErrorHandler).addTo(disposables)
    }

    /**
     * The subscription is not added to disposables, so dispose() does not cancel it.
     */
    fun unPullInBlackList(targetId: Long) {
        userActionApi.unPullBlack(UserActionApi.ReqUnPullBlackParam(targetId,ALL_TAG)).subscribe(object :
            LiveDataSubscriber<RspNvwaDefault<GsChatPullBlackEntity>>(
                "outblack", blackListAction
            ) {
            @SuppressLint("CheckResult")
            override fun onNext(t: RspNvwaDefault<GsChatPullBlackEntity>?) {
                // super.onNext receives the same response before this override posts the
                // (TYPE_OUT, success) pair.
                super.onNext(t)
                // A null response throws NullPointerException here because of the !!, so no pair
                // is posted.
                if (t?.isSuccess!!) {
                    blackListAction.setValue(Resource.success(Pair(TYPE_OUT,true)))
                } else {
                    blackListAction.setValue(Resource.success(Pair(TYPE_OUT,false)))
                }

            }
        })
    }

    /**
     * Cancels only the pending disturb subscriptions; blacklist requests are not tracked here.
     */
    fun dispose(){
        disposables.dispose()
    }

    /**
     * Both outcomes post EMPTY_TAG, so observers of disturbAction can tell a successful open from
     * a failed one only by the Boolean. A successful closeDisturb carries NO_DISTURBING instead.
     */
    @SuppressLint("CheckResult")
    fun openDisturb(owner_id: Long, peer_id: Long, tags: String, conv_type: Int) {
        familyRepository.setFamilyDisturb(
            GSFamilyAction.FamilySetDisturbAction(
                peer_id,
                if (tags == NO_DISTURBING) 1 else 0,
                owner_id,
                conv_type
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp: BaseModel? ->
                if (resp?.isSuccess() == true) {
                    disturbAction.setValue(
Resource.success(
                            Pair(
                                EMPTY_TAG,
                                true
                            )
                        )
                    )
                } else {
                    disturbAction.setValue(
Resource.success(
                            Pair(
                                EMPTY_TAG,
                                false
                            )
                        )
                    )
                }
            }, OpenDisturbErrorHandler).addTo(disposables)
    }

    /**
     * Mirrors unPullInBlackList, using pullBlack and TYPE_IN. For example, a successful response
     * posts ("in", true), and an unsuccessful one posts ("in", false).
     */
    fun pullInBlackList(targetId: Long) {
        userActionApi.pullBlack(UserActionApi.ReqPullBlackParam(targetId,ALL_TAG)).subscribe(object :
            LiveDataSubscriber<RspNvwaDefault<GsChatPullBlackEntity>>(
                "pullblack", blackListAction
            ) {
            @SuppressLint("CheckResult")
            override fun onNext(t: RspNvwaDefault<GsChatPullBlackEntity>?) {
                super.onNext(t)
                // The !! throws on a null response before this override posts anything.
                if (t?.isSuccess!!) {
                    blackListAction.setValue(
Resource.success(
                            Pair(
                                TYPE_IN,
                                true
                            )
                        )
                    )
                } else {
                    blackListAction.setValue(
Resource.success(
                            Pair(
                                TYPE_IN,
                                false
                            )
                        )
                    )
                }
            }
        })
    }

    /**
     * The subscriber is built with blackListAction and the tag checkInblackList, but the state is
     * posted to isInBlackList. The subscription is not kept in disposables.
     */
    fun checkinInBlackList(targetId: Long) {
        userActionApi.checkInBlack(UserActionApi.ReqCheckInBlackParam(targetId,ALL_TAG))
            .subscribe(object :
                LiveDataSubscriber<RspNvwaDefault<GsUserCheckBlackEntity>>(
                    "checkInblackList", blackListAction
                ) {
                override fun onNext(t: RspNvwaDefault<GsUserCheckBlackEntity>?) {
                    super.onNext(t)
                    // getState() is forced non-null, so a null response, entity or state throws
                    // before setValue is reached.
                    isInBlackList.setValue(
Resource.success(
                            t?.getResultEntity()?.getState()!!
                        )
                    )
                }
            })
    }

}
