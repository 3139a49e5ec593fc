package com.melvabex.gs.repository.source.api.utils

import com.obronix.common.network.api.BaseModel

/**
 * The backend's envelope: dm_error and error_msg (from BaseModel) with the payload under data.
 */
open class GSBaseResponse<T>(val data: T? = null) : BaseModel()
