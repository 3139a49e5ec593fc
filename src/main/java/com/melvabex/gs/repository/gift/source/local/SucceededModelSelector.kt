/*
 * Serves as an Rx map function that turns a command list into one resource model, keeping the data
 * of the last succeeded entry.
 */
package com.melvabex.gs.repository.gift.source.local

import com.galtavel.commandmanager.CommandInfo
import com.obronix.common.baselibcomponent.http.NvwaError
import com.melvabex.gs.repository.source.api.GSResModel
import com.melvabex.gscommoncomponent.api.GSRuntimeException

import io.reactivex.functions.Function

/**
 * 取最后一个成功命令的资源数据，没有则抛出异常
 */
object SucceededModelSelector : Function<List<CommandInfo>, GSResModel> {


    override fun apply(it: List<CommandInfo>): GSResModel {
        var result: GSResModel? = null
        // All entries are scanned, so with [SUCCEEDED a, FAILED b, SUCCEEDED c] the result is c's
        // data.
        it.forEach {
            if (it.state == CommandInfo.State.SUCCEEDED) {
                result = it.getInputData<GSResModel>()
            }
        }
        // An empty list, or one with no SUCCEEDED entry, ends here with an error.
        if (result == null) {
            throw GSRuntimeException("无数据", NvwaError(-1, "无资源数据"))
        }
        return result!!
    }

}
