/*
 * Asks the common repository to check resources with LoadResAction and turns the Boolean answer
 * into a command result: true gives an empty success and false an empty failure. Repository errors
 * are logged and turned into false, so the returned Single never errors and the command manager
 * always gets a result.
 */
package com.melvabex.gs.repository.command

import android.annotation.SuppressLint
import android.content.Context
import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandResult
import com.galtavel.commandmanager.AbstractCommandWorker
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gs.repository.webzip.config.WebZipConfig
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.galtavel.commandmanager.CommandMeta
import com.galtavel.commandmanager.data.InOutConfig
import io.reactivex.Single
import org.koin.java.KoinJavaComponent

@CommandMeta.Policy(WebZipConfig::class)
class GiftResCheckCommand : AbstractCommandWorker<InOutConfig>() {

    /**
     * The repository is taken lazily from Koin on first use inside createWork.
     */
    private val commandRepository: GSCommonRepository by KoinJavaComponent.inject(GSCommonRepository::class.java)

    @SuppressLint("LongLogTag")
    override fun createWork(context: Context, data: InOutConfig): Single<CommandResult> {
        return Single.just(data)
                .flatMap {
                    commandRepository.checkRes(GSCommonAction.LoadResAction).onErrorReturn {
                        //请求异常，返回false，等待定时
                        Logger.error("GaiaCommandManager-GiftResCheckCommand-error", it.message)
                        false
                    }
                }
                .map {
                    // A failed check becomes a failure result, and so does one forced to false by
                    // an error above.
                    if (it) Command.newEmptySuccess() else Command.newEmptyFailure()
                }

    }
}
