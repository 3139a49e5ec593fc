/*
 * The same success predicate for WeChat order responses; RechargeRemoteDataSource applies it after
 * posting an error for failed responses.
 */
package com.melvabex.finance.datasource

import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.finance.model.WechatOrderModel

import rx.functions.Func1

internal object OrderSuccessFilter : Func1<RspNvwaDefault<WechatOrderModel>, Boolean> {
    override fun call(rnd: RspNvwaDefault<WechatOrderModel>): Boolean {
        return rnd.isSuccess
    }
}
