/*
 * Downloads one resource file described by a GSResModel and reports the outcome to the command
 * manager. The model's fields are copied into a DownLoadAction. Errors are logged in doOnError and
 * then turned into an empty failure by onErrorReturn, so the Single ends with a result either way.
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
import com.melvabex.gs.repository.source.api.GSResModel
import io.reactivex.Single
import org.koin.java.KoinJavaComponent

class GiftResDownloadCommand : AbstractCommandWorker<GSResModel>() {

    private val commandRepository: GSCommonRepository by KoinJavaComponent.inject(GSCommonRepository::class.java)

    @SuppressLint("LongLogTag")
    override fun createWork(context: Context, data: GSResModel): Single<CommandResult> {
        return Single.just(data).flatMap {
            // A null url, md5, name or path is replaced by an empty string, while compress is
            // passed on unchanged.
            commandRepository.downloadResFile(
                    GSCommonAction.DownLoadAction(
                            it.res_url ?: "",
                            it.res_md5 ?: "",
                            it.name ?: "",
                            it.compress,
                            it.path ?: ""
                    )
            ).doOnError {
                // doOnError only logs here, and the error still flows on to the onErrorReturn
                // below.
                Logger.error("GaiaCommandManager-GiftResDownloadCommand-error", it.message)
            }
        }.map<CommandResult> {
            // This runs only when the download emitted a value, and it logs that value's
            // absoluteFile.
            Logger.i("GaiaCommandManager-GiftResDownloadCommand","下载完成--"+it.absoluteFile)
            Command.newEmptySuccess()
        }.onErrorReturn {
            // A failed download is recorded as failed, so getRes finds no SUCCEEDED entry for it.
            Command.newEmptyFailure()
        }
    }

}
