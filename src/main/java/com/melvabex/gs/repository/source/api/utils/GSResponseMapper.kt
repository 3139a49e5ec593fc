package com.melvabex.gs.repository.source.api.utils

import com.obronix.common.baselibcomponent.http.NvwaError
import com.obronix.common.network.api.BaseModel
import com.melvabex.gscommoncomponent.api.GSRuntimeException
import io.reactivex.functions.Function

/**
 * Unwraps the envelope: a non-zero dm_error becomes a GSRuntimeException carrying the server's
 * code and message.
 */
object GSResponseMapper {

    fun <T> dataMapper(): Function<GSBaseResponse<T>, T> = Function {
        check(it)
        it.data ?: throw GSRuntimeException("无数据", NvwaError(-1, "无数据"))
    }

    fun <T : BaseModel> check(response: T): T {
        if (!response.isSuccess) {
            throw GSRuntimeException(response.error_msg ?: "", NvwaError(response.dm_error, response.error_msg))
        }
        return response
    }
}
