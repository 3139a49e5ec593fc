/*
 * Feeds the recharge page's two LiveData from PayRepository through MediatorLiveData.
 * loadRechargeInfo attaches the repository's info source and forwards every value it emits.
 * selectLevel attaches a new order source for the level, forwards its first value and then
 * detaches it.
 */
package com.melvabex.finance.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.melvabex.finance.api.ReChargeApiImpl
import com.melvabex.finance.datasource.RechargeRemoteDataSource
import com.melvabex.finance.model.RspGetRechargeInfoEntity
import com.melvabex.finance.model.WechatOrderModel
import com.melvabex.finance.repository.PayRepository
import com.melvabex.gsbasecomponent.http.Resource

/**
 * The recharge page: the levels and balance, and the WeChat order of the level chosen.
 */
class RechargeViewModel : ViewModel() {

    /**
     * Each view model builds its own repository, data source and API chain.
     */
    private val repository = PayRepository(RechargeRemoteDataSource(ReChargeApiImpl()))

    private val _rechargeInfo = MediatorLiveData<Resource<RspGetRechargeInfoEntity>>()
    /**
     * Read-only view of _rechargeInfo; only this class sets its values.
     */
    val rechargeInfo: LiveData<Resource<RspGetRechargeInfoEntity>> = _rechargeInfo

    private val _wxOrder = MediatorLiveData<Resource<WechatOrderModel>>()
    val wxOrder: LiveData<Resource<WechatOrderModel>> = _wxOrder

    fun loadRechargeInfo() {
        val source = repository.getRechargeInfo()
        _rechargeInfo.addSource(source) { _rechargeInfo.value = it }
    }

    fun selectLevel(levelId: Int) {
        val source = repository.getWechatOrder(levelId)
        _wxOrder.addSource(source) {
            _wxOrder.value = it
            _wxOrder.removeSource(source)
        }
    }
}
