/*
 * Checks a web zip by its md5 through the shared repository and turns the Boolean answer into a
 * command result. createWork sends a check action built from the param's md5, logs any error and
 * maps it to false, then hands the Boolean to ZipCheckMapper. On false, the mapper builds a
 * WebLoadLocalZipCommand chain carrying the same md5. Both outcomes end as an empty success. The
 * command runs under the WebZipConfig policy.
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
import io.reactivex.functions.Function
import org.koin.java.KoinJavaComponent

@CommandMeta.Policy(WebZipConfig::class)
class WebZipCheckCommand : AbstractCommandWorker<WebZipCheckParam>() {

    /**
     * Koin resolves the repository only on the first access of commandRepository, so the worker
     * can be constructed before the repository is needed.
     */
    private val commandRepositoryLazy: Lazy<GSCommonRepository> = KoinJavaComponent.inject(
            GSCommonRepository::class.java)

    private val commandRepository: GSCommonRepository
        get() = commandRepositoryLazy.value

    @SuppressLint("LongLogTag")
    override fun createWork(context: Context, data: WebZipCheckParam): Single<CommandResult> {
        return Single.just(data)
                .flatMap {
                    val action = GSCommonAction.CheckWebZipFileAction(data.md5)
                    // The error fallback keeps the Single from failing: a failed check becomes
                    // false and so takes the local-load path.
                    commandRepository.checkWebZipFile(action)
                            .onErrorReturn(WebZipCheckErrorHandler.INSTANCE::handleError)
                }
                .map(ZipCheckMapper(data)::apply)
    }

    internal class ZipCheckMapper(private val data: WebZipCheckParam) : Function<Boolean, CommandResult> {

        @Throws(Exception::class)
        override fun apply(t: Boolean): CommandResult {
            if (t) {
                return Command.newEmptySuccess()
            }
            // Otherwise load the zip from local storage
            val param = WebZipCheckParam().apply {
                md5 = data.md5
            }
            CommandManager.getInstance()
                    .beginWith("WebLoadLocalZipCommand",
                            Command.newBuilder(WebLoadLocalZipCommand::class.java)
                                    .setInput(param))
                    .build()
            return Command.newEmptySuccess()

        }
    }

    internal class WebZipCheckErrorHandler private constructor() {

        /**
         * Always returns false after logging, using the throwable's text when it has no message.
         */
        fun handleError(it: Throwable): Boolean {
            Log.e("GaiaCommandManager-WebZipCheckCommand-error", it.message ?: it.toString())
            return false
        }

        companion object {
            val INSTANCE = WebZipCheckErrorHandler()
        }


    }
}
