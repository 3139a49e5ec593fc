package com.melvabex.finance.model

import androidx.annotation.Keep

/**
 * The body of a "coin_change" message on the long connection: the user's new balance.
 */
@Keep
class FinanceUpdateEntity(val balance: Int)
