/*
 * Holds three string keys naming the finance pay page, payment and order-status entries.
 */
package com.melvabex.finance.constant

object FinanceConstants {
    const val PAY_PAGE_KEY: String = "SG_FINANCE_PAYPAGE"// 支付页面key
    const val PAY_KEY: String = "SG_FINANCE_PAY"// 支付key
    const val ORDER_STATE_KEY: String = "SG_FINANCE_ORDER_STATUS"// 订单状态key，
}
