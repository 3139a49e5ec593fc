/*
 * Fetches the logged-in user's center info over HTTP and passes it to LiveData observers and to
 * the stored user model. getMineInfoFromNet checks login, then sends the current uid as both uid
 * and id to getUserInfoFromNet. That method builds a MineInfoParam request and subscribes to it. A
 * non-null result is published in mineCenterData, merged into the cached GSUserInfo and saved, and
 * its business info is pushed to GSUserManager. Errors and empty results are only logged.
 */
package com.melvabex.gscommoncomponent.user

import androidx.lifecycle.MutableLiveData
import com.quavatro.ingkee.network.http.DefaultSubscriber
import com.obronix.common.network.api.NvwaParamEntity
import com.obronix.common.network.api.NvwaURLBuilder
import com.obronix.common.network.api.RspNvwaDefault
import com.obronix.common.network.api.HttpWorkerWrapper
import com.melvabex.gsbasecomponent.livedata.BaseViewModel
import com.melvabex.gscommoncomponent.user.entity.GSUserCenterInfo
import com.melvabex.gscommoncomponent.user.entity.GSUserInfo
import app.network.http.request.annotation.ParamAnnotations
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Description: 我的页面ViewModel
 */
class MineViewModel : BaseViewModel() {

    val TAG = "eos_mine_center_info"
    /**
     * Written with value rather than postValue, so writes must happen on the main thread;
     * getMineInfoInternal's observeOn provides that.
     */
    var mineCenterData = MutableLiveData<GSUserCenterInfo>()

    fun getMineUserInfoLiveData() = mineCenterData

    fun getMineInfoFromNet() {
        if (GSUserManager.getInstance().isLogin) {
            // Nothing is requested when logged out, so mineCenterData keeps its previous value.
            getUserInfoFromNet(
                GSUserManager.getInstance().uid,
                GSUserManager.getInstance().uid
            )
        }
    }

    fun getUserInfoFromNet(uid: Long?, id: Long?) {
        getMineInfoInternal(uid, id)
            .doOnNext(Action1<RspNvwaDefault<GSUserCenterInfo>> { rnd ->
                if (rnd == null || rnd.resultEntity == null) {
                    com.quavatro.ingkee.logger.Logger.e(TAG, "fetch mine center info null")
                } else {
                    // Observers see the new data before the stored user model is updated by
                    // saveAndUpdate.
                    mineCenterData.value = rnd.resultEntity
                    saveAndUpdate(rnd)
                    rnd.resultEntity?.apply {
                        updateBusinessData(this)
                    }
                }
            })
            .doOnError(Action1<Throwable> { e ->
                com.quavatro.ingkee.logger.Logger.e(TAG, "fetch mine center info error:" + e.message)
            })
            .subscribe(DefaultSubscriber("getMineInfoInternal"))
    }


    /**
     * Only responses carrying gsBusinessInfo reach the shared userCenterLiveData; postValue means
     * this would also work off the main thread.
     */
    private fun updateBusinessData(info: GSUserCenterInfo?) {
        info?.apply {
            if (info.gsBusinessInfo != null) {
                GSUserManager.getInstance().userCenterLiveData.postValue(info)
                GSUserManager.getInstance().setBusinessInfo(info.gsBusinessInfo)
            }
        }
    }

    private fun saveAndUpdate(rnd: RspNvwaDefault<GSUserCenterInfo>) {
        // If no user info is stored, the merge is skipped.
        val info = GSUserManager.getInstance().getUserInfo()
        info?.apply {
            mergeProfile(rnd, this)
        }

        // Unlike the profile fields, audit is copied even when the response has none, so a null
        // audit replaces the stored value.
        info?.audit = rnd.resultEntity?.audit
        GSUserManager.getInstance().saveUserModel(info, null)
    }

    /**
     * Only fields present in the response overwrite the stored profile. For example, a response
     * with nick "A" and no birthday changes nick to "A" and keeps the old birthday.
     */
    private fun mergeProfile(
        rnd: RspNvwaDefault<GSUserCenterInfo>?,
        info: GSUserInfo
    ) {
        if (rnd?.resultEntity?.profile?.birthday != null) {
            info.profile.birthday = rnd?.resultEntity?.profile?.birthday
        }
        if (rnd?.resultEntity?.profile?.big_portrait != null) {
            info.profile.big_portrait = rnd?.resultEntity?.profile?.big_portrait
        }
        if (rnd?.resultEntity?.profile?.location != null) {
            info.profile.location = rnd?.resultEntity?.profile?.location
        }
        if (rnd?.resultEntity?.profile?.gender != null) {
            info.profile.gender = rnd?.resultEntity?.profile?.gender!!
        }
        if (rnd?.resultEntity?.profile?.nick != null) {
            info.profile.nick = rnd?.resultEntity?.profile?.nick
        }
        if ((rnd?.resultEntity?.profile)?.age != null) {
            info.profile.age = (rnd?.resultEntity?.profile)?.age
        }
        if (rnd?.resultEntity?.profile?.portrait != null) {
            info.profile.portrait = rnd?.resultEntity?.profile?.portrait
        }
        if ((rnd?.resultEntity?.profile)?.family_id != null) {
            info.profile.family_id = (rnd?.resultEntity?.profile)?.family_id!!
        }
        if ((rnd?.resultEntity?.profile)?.identity != null) {
            info.profile.identity = (rnd?.resultEntity?.profile)?.identity!!
        }
    }

    /**
     * 个人中心用户信息数据
     */
    @ParamAnnotations.UrlConfig(
        builder = NvwaURLBuilder::class,
        urlKey = "SG_USER_INFO"
    )
    /**
     * The request fields default to 0 but are always overwritten by getMineInfoInternal, so
     * callers' null values are sent as null.
     */
    class MineInfoParam : NvwaParamEntity() {
        var id: Long? = 0
        var uid: Long? = 0
    }

    /**
     * Returns a cold Observable, so no request is made until getUserInfoFromNet subscribes.
     */
    private fun getMineInfoInternal(
        uid: Long?,
        id: Long?
    ): Observable<RspNvwaDefault<GSUserCenterInfo>> {
        val param = MineInfoParam()
        param.id = id
        param.uid = uid
        // 0: no cache
        return HttpWorkerWrapper.get(param, RspNvwaDefault(GSUserCenterInfo::class.java), null, 0)
            .observeOn(AndroidSchedulers.mainThread())
    }
}
