/*
 * Turns the RechargeApi Observables into LiveData of Resource states for UI observers. Each fetch
 * creates a new MutableLiveData, subscribes to the request and returns that LiveData at once,
 * while results arrive later through postValue. A response with isSuccess false is posted as an
 * error in doOnNext and then dropped by the success filter, so only successful responses reach the
 * success callback. Stream errors post an error carrying the exception message.
 */
package com.melvabex.finance.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.finance.api.RechargeApi
import com.melvabex.finance.model.RspGetRechargeInfoEntity
import com.melvabex.finance.model.WechatOrderModel
import com.melvabex.gsbasecomponent.http.Resource

class RechargeRemoteDataSource(
        private val api: RechargeApi
) {

    fun fetchRechargeInfo(): LiveData<Resource<RspGetRechargeInfoEntity>> {
        val rechargeInfoLiveData = MutableLiveData<Resource<RspGetRechargeInfoEntity>>()
        // Loading is posted before subscribing so observers see a pending state; the WeChat order
        // fetch posts no loading state.
        rechargeInfoLiveData.postValue(Resource.loading(null))
        api.getRechargeInfo()
                .doOnNext { rnd: RspNvwaDefault<RspGetRechargeInfoEntity> ->
                    if (!rnd.isSuccess) {
                        rechargeInfoLiveData.postValue(Resource.error(rnd.getErrorMessage(), null))
                    }
                }
                .filter(InfoSuccessFilter).subscribe({ rnd: RspNvwaDefault<RspGetRechargeInfoEntity> ->
                    rechargeInfoLiveData.postValue(Resource.success(rnd.getResultEntity()!!))
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    // throwable.message may be null, in which case the error Resource carries no
                    // message.
                    rechargeInfoLiveData.postValue(Resource.error(throwable.message, null))
                })
        return rechargeInfoLiveData
    }

    fun fetchWechatOrderInfo(leverId: Int): LiveData<Resource<WechatOrderModel>> {
        val wechatOrderLiveData = MutableLiveData<Resource<WechatOrderModel>>()
        api.getWechatOrderDetail(leverId)
                .doOnNext { rnd: RspNvwaDefault<WechatOrderModel> ->
                    if (!rnd.isSuccess) {
                        wechatOrderLiveData.postValue(Resource.error(rnd.getErrorMessage(), null))
                    }
                }.filter(OrderSuccessFilter).subscribe({ rnd: RspNvwaDefault<WechatOrderModel> ->
                    wechatOrderLiveData.postValue(Resource.success(rnd.getResultEntity()!!))
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    wechatOrderLiveData.postValue(Resource.error(throwable.message, null))
                })
        return wechatOrderLiveData
    }
}
