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

    /**
     * Error is recorded for exactly the responses that InfoSuccessFilter rejects, so each response
     * yields one outcome.
     */
    fun fetchRechargeInfo(): LiveData<Resource<RspGetRechargeInfoEntity>> {
        val rechargeInfoLiveData = MutableLiveData<Resource<RspGetRechargeInfoEntity>>()
        rechargeInfoLiveData.a(Resource.loading(null))
        api.getRechargeInfo()
                .c { rnd: RspNvwaDefault<RspGetRechargeInfoEntity> ->
                    if (!rnd.isSuccess) {
                        rechargeInfoLiveData.a(Resource.error(rnd.errorMessage, null))
                    }
                }
                .k(InfoSuccessFilter).b({ rnd: RspNvwaDefault<RspGetRechargeInfoEntity> ->
                    rechargeInfoLiveData.a(Resource.success(rnd.resultEntity!!))
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    // Throwable.message may be null, so the error resource can lack text.
                    rechargeInfoLiveData.a(Resource.error(throwable.message, null))
                })
        return rechargeInfoLiveData
    }

    fun fetchWechatOrderInfo(leverId: Int): LiveData<Resource<WechatOrderModel>> {
        // Unlike fetchRechargeInfo, no loading resource is set, so this LiveData starts with no
        // value.
        val wechatOrderLiveData = MutableLiveData<Resource<WechatOrderModel>>()
        api.getWechatOrderDetail(leverId)
                .c { rnd: RspNvwaDefault<WechatOrderModel> ->
                    if (!rnd.isSuccess) {
                        // OrderSuccessFilter rejects these same unsuccessful responses.
                        wechatOrderLiveData.a(Resource.error(rnd.errorMessage, null))
                    }
                }.k(OrderSuccessFilter).b({ rnd: RspNvwaDefault<WechatOrderModel> ->
                    wechatOrderLiveData.a(Resource.success(rnd.resultEntity!!))
                }, { throwable: Throwable ->
                    throwable.printStackTrace()
                    wechatOrderLiveData.a(Resource.error(throwable.message, null))
                })
        return wechatOrderLiveData
    }
}
