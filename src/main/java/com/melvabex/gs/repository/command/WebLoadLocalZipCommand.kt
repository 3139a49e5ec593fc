/*
 * Tries to load a locally stored web zip that matches the md5 in WebZipCheckParam. If that does
 * not succeed, it starts WebZipDownloadCommand to fetch it. Repository errors are logged and
 * treated as false. Both branches return an empty success, so this command reports success whether
 * the zip was loaded or a download was started.
 */
package com.melvabex.gs.repository.command

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandManager
import com.galtavel.commandmanager.CommandResult
import com.galtavel.commandmanager.AbstractCommandWorker
import com.melvabex.gs.repository.webzip.config.WebZipConfig
import com.melvabex.gs.repository.command.params.WebZipCheckParam
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.galtavel.commandmanager.CommandMeta
import io.reactivex.Single
import org.koin.java.KoinJavaComponent

@CommandMeta.Policy(WebZipConfig::class)
class WebLoadLocalZipCommand : AbstractCommandWorker<WebZipCheckParam>() {

    private val commandRepository: GSCommonRepository by KoinJavaComponent.inject(GSCommonRepository::class.java)

    @SuppressLint("LongLogTag")
    override fun createWork(context: Context, data: WebZipCheckParam): Single<CommandResult> {
        return Single.just(data)
                .flatMap {
                    // The action reads md5 from the createWork parameter data, which is the same
                    // object the lambda receives as it.
                    commandRepository.loadLocalWebZipFile(GSCommonAction.LoadLocalWebZipFileAction(data.md5)).onErrorReturn {
                        Log.e("GaiaCommandManager-WebLoadLocalZipCommand-error", it.message ?: it.toString())
                        false
                    }
                }
                .map {
                    if (it) Command.newEmptySuccess()
                    else {
                        // The download command is built here without passing the md5 or any other
                        // data from this command.
                        CommandManager.getInstance().beginWith(
                            "WebZipDownloadCommand",
                            Command.newBuilder(WebZipDownloadCommand::class.java)
                        ).build()
                        Command.newEmptySuccess()
                    }
                }
    }
}
