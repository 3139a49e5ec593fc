/*
 * Downloads the web zip through the shared repository and reports the outcome as a command result.
 * createWork sends the download action, and DownloadCompleteMapper logs a delivered File. On any
 * error, WebZipDownloadErrorHandler logs it and an empty success replaces it, so the returned
 * Single does not fail because of the download.
 */
package com.melvabex.gs.repository.command

import android.annotation.SuppressLint
import android.content.Context
import com.galtavel.commandmanager.Command
import com.galtavel.commandmanager.CommandResult
import com.galtavel.commandmanager.AbstractCommandWorker
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gs.repository.data.common.api.GSCommonRepository
import com.melvabex.gs.repository.middleware.action.GSCommonAction
import com.galtavel.commandmanager.data.InOutConfig
import io.reactivex.Single
import io.reactivex.functions.Function
import org.koin.java.KoinJavaComponent
import java.io.File

class WebZipDownloadCommand : AbstractCommandWorker<InOutConfig>() {

    /**
     * Koin resolves the repository lazily, on the first use of commandRepository.
     */
    private val commandRepositoryLazy: Lazy<GSCommonRepository> = KoinJavaComponent.inject(
            GSCommonRepository::class.java)

    private val commandRepository: GSCommonRepository
        get() = commandRepositoryLazy.value

    @SuppressLint("LongLogTag")
    override fun createWork(context: Context, data: InOutConfig): Single<CommandResult> {
        return Single.just(data)
                .flatMap {
                    val action = GSCommonAction.DownLoadWebZipAction
                    commandRepository.downloadWebZipFile(action)
                            .map(DownloadCompleteMapper.INSTANCE::apply)
                            .onErrorReturn {
                                WebZipDownloadErrorHandler.INSTANCE.handleError(it)
                                Command.newEmptySuccess()
                            }
                }
    }

    internal class WebZipDownloadErrorHandler private constructor() {

        fun handleError(it: Throwable): File? {
            // The message may be null and is passed to the logger unchanged.
            Logger.e("GaiaCommandManager-WebZipDownloadCommand-error", it.message)
            return null
        }

        companion object {
            val INSTANCE = WebZipDownloadErrorHandler()
        }


    }

    internal class DownloadCompleteMapper : Function<File, CommandResult> {

        @Throws(Exception::class)
        override fun apply(t: File): CommandResult {
            // Logs the absolute path of the downloaded file before reporting success.
            Logger.i("GaiaCommandManager-WebZipDownloadCommand", "下载完成--" + t.absoluteFile)
            return Command.newEmptySuccess()
        }

        companion object {
            val INSTANCE = DownloadCompleteMapper()
        }

    }
}
