/*
 * Passes both recharge requests straight to the remote data source and returns its LiveData of
 * Resource-wrapped results, adding no caching, merging or transformation of its own.
 */
package com.melvabex.finance.repository

import androidx.lifecycle.LiveData
import com.melvabex.finance.datasource.RechargeRemoteDataSource
import com.melvabex.finance.model.RspGetRechargeInfoEntity
import com.melvabex.finance.model.WechatOrderModel
import com.melvabex.gsbasecomponent.http.Resource

class PayRepository(dataSource: RechargeRemoteDataSource) {

    private val dataSource: RechargeRemoteDataSource = dataSource

    /**
     * 充值信息
     */
    fun getRechargeInfo(): LiveData<Resource<RspGetRechargeInfoEntity>> = dataSource.fetchRechargeInfo()

    /**
     * 获取微信订单
     */
    fun getWechatOrder(coinNum: Int): LiveData<Resource<WechatOrderModel>> {
        // The coin count is forwarded exactly as given, with no check in this class.
        return dataSource.fetchWechatOrderInfo(coinNum)
    }
}
