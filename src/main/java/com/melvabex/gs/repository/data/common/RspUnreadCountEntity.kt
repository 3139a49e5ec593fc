package com.melvabex.gs.repository.data.common

import com.obronix.common.newimcomponent.api.model.NWRspTotalUnReadCountEntity

/** The IM's total unread count answer, as the hall reads it. */
class RspUnreadCountEntity : NWRspTotalUnReadCountEntity<Any>()
