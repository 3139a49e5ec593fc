/*
 * Rx predicate that keeps only recharge-info responses whose isSuccess flag is set, so failed ones
 * never reach the success branch.
 */
package com.melvabex.finance.datasource

import com.obronix.common.network.api.RspNvwaDefault
import com.melvabex.finance.model.RspGetRechargeInfoEntity

import rx.functions.Func1

internal object InfoSuccessFilter : Func1<RspNvwaDefault<RspGetRechargeInfoEntity>, Boolean> {
    override fun call(rnd: RspNvwaDefault<RspGetRechargeInfoEntity>): Boolean {
        return rnd.isSuccess
    }
}
